/*
 * Five numbered shortcut commands; each implementing screen decides what they do.
 */
package cn.fenralio.surveyor.adapter;

/**
 * 音量键等快捷命令，由 MainActivity 分派给当前计算界面
 */
public interface CommandListener {
	void onCommand1();

	void onCommand2();

	void onCommand3();

	void onCommand4();

	void onCommand5();
}
