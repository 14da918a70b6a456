/*
 * Click handler that closes Add_Edit_HorActivity by calling finish, so nothing typed into the form
 * is saved.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;

class CancelClickListener3 implements View.OnClickListener {

    final Add_Edit_HorActivity activity;

    CancelClickListener3(Add_Edit_HorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
