/*
 * Hosts the app's single activity. On first creation it loads saved settings and opens or imports
 * the last or default project from external storage. It then builds a sliding side menu and an
 * action-bar dropdown whose entries depend on the fragment shown. Project, selected road, station
 * and instrument link live in static fields that other screens read and that savePreferences
 * writes back on every pause. A measurement starts in startMeasurement and advances as
 * handleReceivedData resends protocol commands until state 4, then passes the parsed point to
 * observeListener; the file picker (request 5), device list (1) and Bluetooth prompt (2) all
 * return through onActivityResult.
 */
package cn.fenralio.surveyor.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import cn.fenralio.surveyor.listener.BluetoothChatService;
import cn.fenralio.surveyor.listener.DataCallback;
import cn.fenralio.surveyor.listener.DeviceFragment;
import cn.fenralio.surveyor.tools.BatchCalFragment;
import cn.fenralio.surveyor.tools.BehindMenuFragment;
import cn.fenralio.surveyor.tools.GpsFragment;
import cn.fenralio.surveyor.tools.HomeFragmentLegacy;
import cn.fenralio.surveyor.tools.K2xyzFragment;
import cn.fenralio.surveyor.tools.LevelFragment;
import cn.fenralio.surveyor.tools.SettingOutFragment;
import cn.fenralio.surveyor.tools.ShortcutFragment;
import cn.fenralio.surveyor.tools.SideSurveyFragment;
import cn.fenralio.surveyor.tools.SingleCalFragment;
import cn.fenralio.surveyor.tools.StakeCalcFragment;
import cn.fenralio.surveyor.tools.StationFragment;
import cn.fenralio.surveyor.tools.StructureCalFragment;
import cn.fenralio.surveyor.tools.OnTunnelSurveyListener;
import cn.fenralio.surveyor.tools.TunnelFragment;
import cn.fenralio.surveyor.protocol.DeviceProtocol;
import cn.fenralio.surveyor.protocol.LeicaGeneral3Protocol;
import cn.fenralio.surveyor.protocol.NamedPoint;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Point3D;
import cn.fenralio.surveyor.model.SentenceHandler;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.CommandListener;
import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.adapter.Util;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.roadsurveyor.devhn.R;
import com.sync.ServerSync;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;

import ru.bartwell.exfilepicker.ExFilePickerActivity;
import ru.bartwell.exfilepicker.ExFilePickerParcelObject;

public class MainActivity extends SlidingFragmentActivity implements ActionBar.OnNavigationListener, OnTunnelSurveyListener {
    private static final String TAG = "MainActivity";
    public static String instrumentType;
    /**
     * Protocol driver for the connected instrument; it is only created when a device is picked in
     * onActivityResult, and startMeasurement refuses to run while it is null.
     */
    public static DeviceProtocol instrument;

    /**
     * Currently open project, read from or written to a .prj file; its getLabel() list holds the
     * roads offered in the dropdown, and nextCommand() supplies the name used for the dropdown
     * label, folder and file name.
     */
    public static SentenceHandler project;
    /**
     * Road chosen in the dropdown; onNavigationItemSelected replaces it with
     * project.getLabel().get(position).
     */
    public static DataChannel road;
    /**
     * Station point; persisted as a comma-joined "name,x,y,z,elevation" string under the "station"
     * key.
     */
    public static NamedPoint station;
    /**
     * Receiver of measurement results; when it is null, handleReceivedData only shows a toast
     * asking the user to switch to the observation screen.
     */
    public static DataCallback observeListener;

    public static boolean projectOpened;

    public static String baseDir;
    public static String projectDir;
    public static String projectPath;
    Fragment currentFragment;
    public static int themeRes = R.style.Theme_Sherlock;

    // 系统设定
    public static int notNumberDigits;
    public static int angleUnit;
    /**
     * Index into project.getLabel(); it is restored on start and used only while it is below the
     * road count.
     */
    public static int lastRoadIndex = 0;

    // Settings
    public static boolean outOfPlateSameHeight = true;
    public static boolean openLastProject;
    public static int levelReading;
    public static long lastFeedbackTime;
    public static String horizontalMode;
    public static String textSize;
    public static int volumeUpAction;
    public static int volumeDownAction;
    public static boolean vibratorFeedback;
    public static int whatsNewLastShown = 0;

    /**
     * Default shortcut list; the stored value under "shortcutOrder9" replaces it when present.
     */
    public static String shortcutOrder =
            "路线参数,放样,反算桩号,结构物,批量计算,单点计算,边坡放样,点数据,坐标正反算,水准,GPS,记录,回旋线,帮助,官网,隧道超欠挖";

    public static ArrayAdapter<String> menuAdapter;
    public static ArrayAdapter<DataChannel> roadAdapter;
    /**
     * Guards initStorage so it runs once per activity instance; onSaveInstanceState carries the
     * flag across recreation.
     */
    public boolean isFirstOpen = true;
    /**
     * Number of command resends in the current measurement; handleReceivedData gives up after 10.
     */
    private int retryCount = 0;
    String pendingPath = null;
    /**
     * Entries of the project dropdown: index 0 shows the open project's name and is overwritten
     * whenever a project loads, while picking 1 or 2 starts the open or new-project flow.
     */
    public static String[] projectNames = new String[]{
            "默认项目", "打开项目", "新建项目"};
    public static ArrayList<Object> projectList = new ArrayList<Object>();
    public static float heightRef = 0; // 测站仪器高
    /**
     * Shown in the measurement report header; persisted under "com_delay".
     */
    public static int comDelay = 500; // 通信延迟时间

    /**
     * Accumulates raw text received from the instrument; sendMessage empties it before each write,
     * so it only holds the reply to the latest command.
     */
    public static StringBuffer sendBuffer = new StringBuffer("");

    /**
     * Human-readable measurement report: startMeasurement writes a header, and handleReceivedData
     * appends coordinates or failure lines before handing the text to observeListener.
     */
    public static StringBuffer resultBuffer = new StringBuffer("");

    public static String gpsCache = "0,0,0";

    // Local Bluetooth adapter
    public static BluetoothAdapter bluetoothAdapter = null;
    // Member object for the chat services
    public static BluetoothChatService chatService = null;

    public static String regCode = "0";

    /**
     * Handler given to BluetoothChatService; messages the service posts are delivered on the main
     * thread through it.
     */
    private final Handler bluetoothHandler = new BluetoothMessageHandler(this);

    SentenceHandler loadedProject;

    /**
     * Time of the last Back press on the home screen, in milliseconds, for exitOnDoubleBack.
     */
    private long lastBackPress = 0;

    /**
     * Runs the upgrade on a background task so the UI is not blocked; the flag is passed through
     * unchanged, with false from startup and true from the file picker.
     */
    private void importProject(File f, boolean out) {
        Log.i(TAG, "执行了异步导入操作");
        new DatabaseUpgradeTask(this, f, out).execute(new File[0]);
    }

    /**
     * Writes a command to the instrument. The connection must be in state 3, otherwise only a
     * toast appears; an empty string is skipped without clearing the receive buffer.
     */
    private void sendMessage(String message) {

        // Check that we're actually connected (state 3) before trying anything
        if (chatService == null || chatService.getState() != 3) {
            Toast.makeText(this, "没有连接仪器", Toast.LENGTH_SHORT).show();
            return;
        }

        // Check that there's actually something to send
        if (message.length() > 0) {
            Log.i("sendmessage", message);
            // Get the message bytes and tell the BluetoothChatService to write

            sendBuffer.setLength(0);
            byte[] send = message.getBytes();
            chatService.write(send);

        }
    }

    /**
     * Chooses what the action-bar dropdown lists for the fragment in currentFragment: project
     * entries on the home screens, roads of the open project on calculation and survey screens.
     * Other fragments leave the callbacks as they were.
     */
    final void setupNavigation() {
        if (currentFragment instanceof HomeFragmentLegacy
                || currentFragment instanceof ShortcutFragment) {
            getSupportActionBar().setListNavigationCallbacks(menuAdapter, this);
        }
        if (currentFragment instanceof K2xyzFragment
                || currentFragment instanceof StakeCalcFragment
                || currentFragment instanceof SingleCalFragment
                || currentFragment instanceof BatchCalFragment
                || currentFragment instanceof StructureCalFragment
                || currentFragment instanceof TunnelFragment
                || currentFragment instanceof GpsFragment
                || currentFragment instanceof SettingOutFragment
                || currentFragment instanceof SideSurveyFragment
                || currentFragment instanceof LevelFragment) {
            ActionBar actionBar = getSupportActionBar();
            Context context = actionBar.getThemedContext();

            // Without a project the adapter is not rebuilt, so the dropdown keeps whatever
            // roadAdapter held before.
            if (project != null) {
                roadAdapter =
                        new ArrayAdapter<DataChannel>(context,
                                R.layout.sherlock_spinner_item, android.R.id.text1,
                                project.getLabel());
                roadAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
            }
            getSupportActionBar().setListNavigationCallbacks(roadAdapter, this);
            // The range check keeps a stale lastRoadIndex from selecting past the end, e.g. index
            // 3 on a project with 2 roads leaves the selection untouched.
            if (project != null && lastRoadIndex < project.getLabel().size()
                    && getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
                getSupportActionBar().setSelectedNavigationItem(lastRoadIndex);
                Log.i("MainActivity", "setSelectedNavigation=" + lastRoadIndex);
            }
        }
    }

    /**
     * Copies stored settings into the static fields. projectPath must already hold the default
     * path before this runs, because that value is the fallback for "lastPrjPath".
     */
    private void loadPreferences() {
        // Load Preferences
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Any stored theme other than the light choice gives the dark theme.
        themeRes =
                sharedPref.getString("theme_preference", "黑").equals("白") ? R.style.Theme_Sherlock_Light
                        : R.style.Theme_Sherlock;
        openLastProject = sharedPref.getBoolean("open_last_project_preference", true);
        vibratorFeedback = sharedPref.getBoolean("vibrator_feedback_preference", false);
        notNumberDigits =
                Integer.parseInt(sharedPref.getString("notnumber_preference", "3"));
        angleUnit =
                Integer.parseInt(sharedPref.getString("angle_preference", "1"));
        levelReading =
                Integer.parseInt(sharedPref.getString(
                        "level_reading_preference", "1000"));
        lastFeedbackTime = sharedPref.getLong("lastFeedbackTime", 0);
        outOfPlateSameHeight =
                sharedPref.getString("outofplate_preference", "与最外侧点等高").equals("与最外侧点等高");
        horizontalMode =
                sharedPref.getString("hor_preference", "级数展开");
        textSize = sharedPref.getString("textsize_preference", "中");
        // A stored "no action" choice maps to 0; any other value must be a decimal string naming
        // action 1 to 5 for onKeyDown.
        volumeUpAction =
                Integer.parseInt(sharedPref.getString("volplus_preference", "0").equals("无作用") ? "0" : sharedPref.getString("volplus_preference", "0"));
        volumeDownAction =
                Integer.parseInt(sharedPref.getString("volminus_preference", "0").equals("无作用") ? "0" : sharedPref.getString("volminus_preference", "0"));
        whatsNewLastShown = sharedPref.getInt("whats_new_last_shown", 0);
        instrumentType = sharedPref.getString("instrumentType", "Leica_General3");
        comDelay = sharedPref.getInt("com_delay", 500);
        heightRef = sharedPref.getFloat("hr", 0);
        projectPath = sharedPref.getString("lastPrjPath", projectPath); // 默认项目
        lastRoadIndex = sharedPref.getInt("lastRoadIndex", 0);
        shortcutOrder = sharedPref.getString("shortcutOrder9", shortcutOrder);
        gpsCache = sharedPref.getString("GPScache", gpsCache);
        regCode = sharedPref.getString("reg_code", regCode);
        String spilt;
        // 测站
        spilt = sharedPref.getString("station", "空,0,0,0,0");
        // A negative limit keeps trailing empty fields, so "P1,1,2,3," yields five parts and then
        // fails parsing the empty elevation instead of indexing past the end.
        String[] finalSpilt = spilt.split(",", -2);
        // Parsing example: "P1,100.5,200.25,0,1.5" gives name P1, x 100.5, y 200.25, z 0 and
        // elevation 1.5. Too few fields or a non-number lands in the catch, which resets the
        // station to an empty point at the origin.
        try {
            double x = Double.parseDouble(finalSpilt[1]);
            double y = Double.parseDouble(finalSpilt[2]);
            double z = Double.parseDouble(finalSpilt[3]);
            double elevation = Double.parseDouble(finalSpilt[4]);

            station = new NamedPoint(finalSpilt[0], x, y, z, elevation);
        } catch (Exception e) {
            station = new NamedPoint("空", 0, 0, 0, 0);
            Toast.makeText(this, "读取测站信息错误", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes back only the values this activity changes at run time, under the same keys
     * loadPreferences reads; commit() writes synchronously before returning.
     */
    private void savePreferences() {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putLong("lastFeedbackTime", lastFeedbackTime);
        editor.putString("shortcutOrder9", shortcutOrder);
        editor.putString("lastPrjPath", projectPath);
        editor.putInt("lastRoadIndex", lastRoadIndex);
        editor.putString("instrumentType", instrumentType);
        editor.putInt("com_delay", comDelay);
        editor.putFloat("hr", heightRef);
        editor.putString("GPScache", gpsCache);
        editor.putString("reg_code", regCode);
        editor.putInt("whats_new_last_shown", whatsNewLastShown);
        // Uses the same comma order that loadPreferences splits, so a station survives a restart;
        // with no station the previously stored string stays.
        if (station != null)
            editor.putString(
                    "station",
                    station.getName() + "," + station.getX() + "," + station.getY() + ","
                            + station.getZ() + "," + station.getElevation());
        editor.commit();
    }

    /**
     * Sets up the storage folders and opens a project at startup. The path and folder fields must
     * be set before loadPreferences, and the version check must run before whatsNewLastShown is
     * updated at the end.
     */
    private void initStorage() {
        // Open Last session, create
        // default project if necessary.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // All projects live under this base folder; it is created when it is missing.
            baseDir = FileUtils.getStorageRoot() + "/Surveyor/RoadSurveyor_Dev";
            File baseFolder = new File(baseDir);
            if (!baseFolder.exists() || !baseFolder.isDirectory()) {
                baseFolder.mkdirs();
            }
            projectDir = baseDir + "/默认项目";
            projectPath = projectDir + "/默认项目.prj";
            // Default project paths are set first so loadPreferences falls back to them when no
            // last path is stored.
            loadPreferences();

            // 删除log目录
            File logFolder = new File(baseDir + "/" + "log");
            // The log folder is removed on every start.
            if (logFolder.exists() && logFolder.isDirectory())
                FileUtils.deleteRecursively(logFolder);

            File defFile = new File(projectPath);
            // The last project is reopened only when the setting allows it and the path differs
            // from the default project; otherwise the default project is opened.
            if (openLastProject
                    && !projectPath
                    .equals(baseDir + "/默认项目" + "/" + "默认项目.prj")) {
                if (defFile.exists() && !defFile.isDirectory()) {
                    // A stored file is treated as outdated when the app version differs from the
                    // one last recorded, or when the file cannot be read back as a project object.
                    if (whatsNewLastShown != Util.getVersionCode(this)
                            || FileUtils.readObject(defFile) == null
                            || !(FileUtils.readObject(defFile) instanceof SentenceHandler)) {
                        // Import happens only when the file sits two levels under the base folder,
                        // e.g. .../RoadSurveyor_Dev/ProjA/ProjA.prj, where the grandparent ends
                        // with "RoadSurveyor_Dev"; a file elsewhere falls back to the default
                        // project.
                        if (defFile.getParentFile() != null
                                && defFile.getParentFile()
                                .getParent()
                                .endsWith(
                                        "RoadSurveyor_Dev")) { // 该项目版本低，执行导入
                            importProject(defFile, false);
                        } else {
                            Toast.makeText(
                                            this,
                                            "该项目版本较低，并且参数文件丢失",
                                            Toast.LENGTH_LONG)
                                    .show();
                            openDefaultProject();
                        }
                    } else {
                        projectDir = new File(projectPath).getParent();
                        // 当前版本下
                        // 读取文件
                        if (FileUtils.readObject(new File(projectPath)) instanceof SentenceHandler) {
                            project = (SentenceHandler) FileUtils.readObject(new File(projectPath));
                            // The saved road index is applied only when it is below the road
                            // count; otherwise road keeps its previous value.
                            if (project.getLabel().size() > lastRoadIndex)
                                road = (DataChannel) project.getLabel().get(lastRoadIndex);
                            projectNames[0] = project.nextCommand();
                        }
                    }
                } else {
                    Toast.makeText(this, "打开上一个项目失败，路径不存在",
                            Toast.LENGTH_SHORT).show();
                    openDefaultProject();
                }
            } else {
                openDefaultProject();
            }
            // Recorded after the checks above, so the next start treats a project saved under this
            // version as current.
            whatsNewLastShown = Util.getVersionCode(this);
        } else {
            Toast.makeText(this, "请安装SD卡或存储设备", Toast.LENGTH_LONG).show();
            View x = new View(this);
            x.setEnabled(false);

        }
    }

    /**
     * Points the path fields at the default project and loads it, imports it when outdated, or
     * creates and saves an empty one when the file is missing. The first road becomes the selected
     * road when there is one.
     */
    private void openDefaultProject() {
        projectDir = baseDir + "/默认项目";
        projectPath = projectDir + "/默认项目.prj";
        File defFile = new File(projectPath);
        if (defFile.exists() && !defFile.isDirectory()) {
            // Same staleness rule as in initStorage; the file is read up to twice for this check
            // and once more when loading.
            if (whatsNewLastShown != Util.getVersionCode(this)
                    || FileUtils.readObject(new File(projectPath)) == null
                    || !(FileUtils.readObject(new File(projectPath)) instanceof SentenceHandler)) {
                importProject(defFile, false);
            } else {
                // 在当前版本下读取项目
                project = (SentenceHandler) FileUtils.readObject(new File(projectPath));
                if (!project.getLabel().isEmpty())
                    road = (DataChannel) project.getLabel().get(0);
                projectNames[0] = project.nextCommand();
            }
        } else {
            // Creating the folder first lets writeObject place the new file inside it.
            File file = new File(projectDir);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
            project = new SentenceHandler("默认项目");
            FileUtils.writeObject(project, defFile);
            projectNames[0] = project.nextCommand();
        }
    }

    /**
     * Opens the file browser at the Surveyor folder for one item; the result comes back with
     * request code 5 in onActivityResult.
     */
    private void startFilePicker() {
        Intent intent = new Intent(getApplicationContext(), ExFilePickerActivity.class);
        // The browser follows the app's theme: dark when themeRes is the dark style.
        intent.putExtra("isBlack", themeRes == R.style.Theme_Sherlock);
        intent.putExtra("OnlyOneItem", true);
        intent.putExtra("StartDirectory", FileUtils.getStorageRoot()
                + "/Surveyor");
        intent.putExtra("DisableNewFolderButton", true);
        intent.putExtra("ViewType", 1);
        startActivityForResult(intent, 5);
    }

    /**
     * Asks for a project name; the confirm listener receives the text field so it can read the
     * name when pressed.
     */
    private void showNewProjectDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_project_name, null);
        final EditText name = (EditText) view.findViewById(R.id.name_edit);

        new AlertDialog.Builder(MainActivity.this).setTitle(R.string.new_project_title).setView(view)
                .setNegativeButton("取消", new MainNoopListener(this))
                .setPositiveButton("确定", new MainCreateProjectListener(this, name))
                .show();
    }

    final void askEditRoute() {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle("新项目已创建，是否编辑新项目的路线？").setNegativeButton("取消", new MainNoopListener(this)).setPositiveButton("确定", new MainRoadListListener(this)).show();
    }

    /**
     * Set up the UI and background operations for chat.
     */
    private void setupChat2() {
        Log.d(TAG, "setupChat()");

        // Initialize the BluetoothChatService to perform bluetooth connections
        chatService = new BluetoothChatService(this, bluetoothHandler);
    }

    /**
     * Exits only on a second press within 2000 ms. For example, presses at 0 ms and 1500 ms finish
     * the activity, while a second press at 2500 ms only shows the prompt again and restarts the
     * window.
     */
    public void exitOnDoubleBack() {
        if (System.currentTimeMillis() - lastBackPress > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPress = System.currentTimeMillis();
        } else {
            finish();
        }

    }

    /**
     * Swaps the given fragment into the content frame with slide animations and pushes it on the
     * back stack under tag, so Back can pop it. The sliding menu is closed first; currentFragment
     * is not updated here.
     */
    public void showFragment(Fragment f, String tag) {
        getSlidingMenu().showContent();
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        // The tag is attached only when no fragment already carries it, so lookups by tag keep
        // finding a single match.
        if (mFragment != null) {
            transaction.replace(R.id.content_frame, f);
            Log.i(TAG, "mfragment != null");
        } else {
            Log.i(TAG, "mfragment = null");
            transaction.replace(R.id.content_frame, f, tag);
        }
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Handles each chunk received from the instrument. The chunk is appended to the buffer and
     * passed to the protocol, whose state then decides the next step. State 4 means the
     * observation finished: the point is parsed, a closing command is sent, and the state is set
     * to 6 so later chunks are ignored. Any other state resends the next command.
     */
    public void handleReceivedData(String msg) {
        // 接收部分
        sendBuffer.append(msg);
        instrument.onReceive(sendBuffer);
        // 4: 观测结束，6: 退出
        if (instrument.getState() == 4) {
            // Parsing comes before sendMessage because sendMessage clears the buffer that holds
            // the reply.
            Point3D p = instrument.parse(sendBuffer);
            sendMessage(instrument.nextCommand());
            instrument.setState(6);

            if (p != null) {
                resultBuffer.append("\nX=" + p.getX() + "\n" + "Y="
                        + p.getY() + "\n" + "Z=" + p.getZ() + "\n");
            } else resultBuffer.append("解析坐标数据失败" + "\n");

            // The listener receives the point, or null when parsing failed, followed by the full
            // report text.
            if (observeListener != null) {
                observeListener.onElementReady(p);
                observeListener.onMessage(resultBuffer.toString());
            } else
                Toast.makeText(this, "请跳转到观测界面", Toast.LENGTH_LONG).show();

        } else if (instrument.getState() != 6) {
            // Up to 10 resends per measurement: with retryCount at 0 through 9 a command is sent
            // and the count rises; at 10 the count is reset and failure is reported instead, with
            // a null point.
            if (retryCount < 10) {
                sendMessage(instrument.nextCommand());
                retryCount++;
            } else {
                retryCount = 0;
                resultBuffer.append("获取坐标数据失败，获取次数超限" + "\n");
                if (observeListener != null) {
                    observeListener.onElementReady(null);
                    observeListener.onMessage(resultBuffer.toString());
                } else
                    Toast.makeText(this, "请跳转到观测界面", Toast.LENGTH_LONG).show();
            }
        }

    }

    public void onSurveyClick() {
        startMeasurement();
    }

    /**
     * Begins a measurement: resets the retry count, starts the report with the instrument's
     * getCommand() value and the delay, sets the protocol to state 0 and sends its first command.
     * Replies then arrive in handleReceivedData.
     */
    public void startMeasurement() {
        // 开始测量
        if (instrument != null) {
            retryCount = 0;
            resultBuffer.setLength(0);
            resultBuffer.append("仪器：" + instrument.getCommand() + "\n串口延迟：" + comDelay + "毫秒\n");
            instrument.setState(0);
            sendMessage(instrument.nextCommand());
        } else Toast.makeText(this, "未连接仪器", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filePath = "";
        // Result of the file picker: the chosen file either opens directly as a project or goes
        // through the import task.
        if (resultCode == RESULT_OK && requestCode == 5) {
            if (data != null) {
                ExFilePickerParcelObject object = (ExFilePickerParcelObject) data
                        .getParcelableExtra(ExFilePickerParcelObject.class.getCanonicalName());
                if (object.count > 0) {
                    try {
                        // The picker returns a folder path and a list of names; only the first
                        // name is used, since the picker was limited to one item.
                        filePath = object.path + (String) object.names.get(0);
                    } catch (Exception e) {
                        Log.e(TAG, "File select error", e);
                    }
                }
            }

            File defFile = new File(filePath);
            // Same staleness check as at startup. When nothing was picked, filePath stays empty
            // and the file is unreadable, so this branch is taken.
            if (whatsNewLastShown != Util.getVersionCode(this)
                    || FileUtils.readObject(defFile) == null
                    || !(FileUtils.readObject(defFile) instanceof SentenceHandler)) {
                // 文件不可用
                if (defFile.getAbsolutePath().endsWith(".prj")) {
                    // Import needs the file two levels under a folder ending in "RoadSurveyor_Dev"
                    // or "RoadSurveyor"; otherwise the user is asked to copy the whole folder
                    // over.
                    if (defFile.getParentFile() != null
                            && (defFile.getParentFile().getParent()
                            .endsWith("RoadSurveyor_Dev") || defFile
                            .getParentFile().getParent()
                            .endsWith("RoadSurveyor"))) { // 该项目版本低，执行导入
                        importProject(defFile, true);
                    } else
                        Toast.makeText(this,
                                "该项目版本较低，数据库需要升级，请将完整的Surveyor目录拷贝过来",
                                Toast.LENGTH_LONG)
                                .show();
                } else if (!"/".equals(defFile.getAbsolutePath()))
                    Toast.makeText(this, "请选择以prj结尾的项目文件", Toast.LENGTH_LONG)
                            .show();
            } else { // 文件可用

                project = (SentenceHandler) FileUtils.readObject(defFile);

                // 导入路线后，更新路线参数
                for (int i = 0; i < project.getLabel().size(); i++) {
                    DataChannel road = (DataChannel) project.getLabel().get(i);
                    Calculator c = new Calculator(road);
                    c.calculate(false);
                }

                // The opened project is saved again as baseDir/<name>/<name>.prj, where <name> is
                // project.nextCommand(), so later starts reopen it from the base folder rather
                // than from the picked location.
                projectDir = baseDir + "/" + project.nextCommand();
                File projFile = new File(projectDir);
                if (!projFile.exists() || !projFile.isDirectory()) {
                    projFile.mkdirs();
                }
                projectPath =
                        projectDir + "/" + project.nextCommand() + ".prj";
                projectNames[0] = project.nextCommand();
                // The dropdown is refreshed so entry 0 shows the newly opened project's name.
                setupNavigation();
                menuAdapter.notifyDataSetChanged();
                Toast.makeText(this, "已成功打开项目：" + filePath, Toast.LENGTH_SHORT)
                        .show();
                FileUtils.writeObject(project, new File(projectPath));
                project.dispatch(projectDir);
                projectOpened = false;
            }
        }
        // Request 5 has no case here and falls through without effect.
        switch (requestCode) {
            case 1: // 连接设备
                // When DeviceListFragment returns with a device to connect
                if (resultCode == RESULT_OK) {
                    // Get the device MAC address
                    String address = data.getExtras().getString(DeviceFragment.EXTRA_DEVICE_ADDRESS);
                    // Get the BluetoothDevice object
                    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                    // Attempt to connect to the device
                    chatService.connect(device);
                    // 仪器类型目前默认为Ts06
                    instrument = new LeicaGeneral3Protocol("Leica_Ts06", address);


                }
                break;

            case 2: // 打开蓝牙
                // When the request to enable Bluetooth returns
                if (resultCode == RESULT_OK) {
                    // Bluetooth is now enabled, so set up a session
                    setupChat2();
                    showFragment(new DeviceFragment(), "devicelist");
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Log.d(TAG, "BT not enabled");
                    Toast.makeText(this, "打开蓝牙失败", Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.updateOnlineConfig(this);
        UmengUpdateAgent.setUpdateOnlyWifi(false); // 目前我们设置为在所有网络下都进行更新
        UmengUpdateAgent.update(this);

        // Must be requested before setContentView; the spinner is hidden at the end of onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // 得到状态的信息
        if (savedInstanceState != null)
            isFirstOpen = savedInstanceState.getBoolean("isFirstOpen", true);
        // After recreation the flag comes back false from the bundle, so storage is not
        // initialised twice.
        if (isFirstOpen) {
            initStorage();
            isFirstOpen = false;
        }
        // initStorage runs before this because loadPreferences picks the theme, and setTheme must
        // precede setContentView.
        setTheme(themeRes); // 主题的切换

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        // set the Above View
        setContentView(R.layout.fragment_above_main);
        // Restores the fragment saved under "mContent" in onSaveInstanceState.
        if (savedInstanceState != null) {
            // 恢复前一次Fragment所保存的状态
            currentFragment =
                    getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment)
                    .commit();
        }
        // Phones older than API 11 get the legacy home fragment; both are shown under the same
        // "shortcut" tag.
        if (currentFragment == null) {
            // 如果currentFragment 仍然是null，则只可能是第一次打开应用
            // 或者 恢复前一次Fragment保存的状态失败
            if (Build.VERSION.SDK_INT < 11)
                showFragment(new HomeFragmentLegacy(), "shortcut");
            else showFragment(new ShortcutFragment(), "shortcut");
        }

        // set the Behind View
        setBehindContentView(R.layout.fragment_behind_main);

        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new BehindMenuFragment()).commit();

        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setMode(SlidingMenu.LEFT);// 设置左滑
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindScrollScale(0.0f);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        setSlidingActionBarEnabled(true);

        // List navigation is switched on here; setupNavigation in onResume supplies the adapter.
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        ActionBar actionBar = getSupportActionBar();
        Context context = actionBar.getThemedContext();
        // The adapter wraps projectNames directly, so writing projectNames[0] followed by
        // notifyDataSetChanged renames the first entry.
        menuAdapter = new ArrayAdapter<String>(context,
                R.layout.sherlock_spinner_item, projectNames);
        menuAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
// 监听返回栈的变化情况
        getSupportFragmentManager().addOnBackStackChangedListener(new MainBackStackListener(this));

        setSupportProgressBarIndeterminateVisibility(false); // 进度条不可见
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Stops the Bluetooth service when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止蓝牙服务
        if (chatService != null) chatService.stop();
    }

    /**
     * Every key event is consumed by returning true. Volume keys run command 1 to 5 of the visible
     * fragment when it implements CommandListener, according to the stored action; 0 or any other
     * value does nothing, and the system volume is not changed either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                switch (volumeDownAction) {
                    case 1:
                        if (currentFragment instanceof CommandListener)
                            ((CommandListener) currentFragment).onCommand1();
                        break;
                    case 2:
                        if (currentFragment instanceof CommandListener)
                            ((CommandListener) currentFragment).onCommand2();
                        break;
                    case 3:
                        if (currentFragment instanceof CommandListener)
                            ((CommandListener) currentFragment).onCommand3();
                        break;
                    case 4:
                        if (currentFragment instanceof CommandListener)
                            ((CommandListener) currentFragment).onCommand4();
                        break;
                    case 5:
                        if (currentFragment instanceof CommandListener)
                            ((CommandListener) currentFragment).onCommand5();
                        break;
                    default:
                        break;
                }
            }
            break;
            case KeyEvent.KEYCODE_VOLUME_UP: {
                switch (volumeUpAction) {
                    case 1:
                        if (currentFragment instanceof CommandListener)
                            ((CommandListener) currentFragment).onCommand1();
                        break;
                    case 2:
                        if (currentFragment instanceof CommandListener)
                            ((CommandListener) currentFragment).onCommand2();
                        break;
                    case 3:
                        if (currentFragment instanceof CommandListener)
                            ((CommandListener) currentFragment).onCommand3();
                        break;
                    case 4:
                        if (currentFragment instanceof CommandListener)
                            ((CommandListener) currentFragment).onCommand4();
                        break;
                    case 5:
                        if (currentFragment instanceof CommandListener)
                            ((CommandListener) currentFragment).onCommand5();
                        break;
                    default:
                        break;
                }


            }
            break;
            // Back closes the menu when it is open, asks for a double press on a home screen, and
            // otherwise pops one back-stack entry.
            case KeyEvent.KEYCODE_BACK:
                if (getSlidingMenu().isMenuShowing())
                    getSlidingMenu().toggle();
                else if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragmentLegacy
                        || getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ShortcutFragment) {
                    exitOnDoubleBack();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                getSlidingMenu().toggle();
                break;
        }
        return true;
    }

    /**
     * Handles a dropdown choice. On calculation screens the choice selects a road and is
     * remembered for the next start. On home screens, entries 1 and 2 open or create a project,
     * and the selection is reset to 0 so the project name stays shown and the same entry can be
     * picked again.
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        Log.i("MainActivity", "进入onNavigationItemSelected");
        if (!(currentFragment instanceof HomeFragmentLegacy) && !(currentFragment instanceof ShortcutFragment)) {
            road = (DataChannel) project.getLabel().get(itemPosition);
            Log.i("MainActivity", "navigation.road=" + road.getName());
            lastRoadIndex = itemPosition;
            // The batch screen refreshes its spinners for the newly selected road.
            if (currentFragment instanceof BatchCalFragment)
                ((BatchCalFragment) currentFragment).fillSpinners();
        } else {
            if (itemPosition == 1) {
                startFilePicker();
            } else if (itemPosition == 2) {
                showNewProjectDialog();
            }
            getSupportActionBar().setSelectedNavigationItem(0);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                toggle();
                break;
            case R.id.main_menu_station:
                showFragment(new StationFragment(), "station");
                break;
            // Connecting goes through three stages: no Bluetooth hardware gives a toast, a
            // disabled adapter triggers the enable prompt that returns as request 2, and otherwise
            // the device list is shown, whose choice returns as request 1.
            case R.id.main_menu_instrument:
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter == null) {
                    Toast.makeText(this, "你的设备不支持蓝牙", Toast.LENGTH_LONG).show();
                    break;
                }
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, 2);
                    break;
                }
                // The existing service is reused, so a connection already made is not replaced.
                if (chatService == null) setupChat2();
                showFragment(new DeviceFragment(), "devicelist");
                return result;
            default:
                break;
        }
        result = super.onOptionsItemSelected(item);
        return result;
    }

    /**
     * Settings are saved on every pause, so values changed at run time survive the process being
     * killed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        savePreferences();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Refreshes the dropdown label in case another screen changed or replaced the project.
        if (project != null)
            projectNames[0] = project.nextCommand();
        setupNavigation();
        menuAdapter.notifyDataSetChanged();
        new ServerSync(this).sync();
        if (chatService != null)
            // Only if the state is STATE_NONE (0), do we know that we haven't
            // started already
            if (chatService.getState() == 0)
                // Start the Bluetooth services
                chatService.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 用 Fragment 缓存页面
        getSupportFragmentManager().putFragment(outState, "mContent", currentFragment);
        outState.putBoolean("isFirstOpen", isFirstOpen);
    }

}
