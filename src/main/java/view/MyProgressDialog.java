/*
 * Progress dialog that replaces the standard progress layout with my_progress_dialog and shows a
 * message, fixed at construction, in its progress_msg text view.
 */
package view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.elnorex.LTRent.R;

public class MyProgressDialog extends ProgressDialog {
    private String mMessage;
    private TextView mTvMessage;

    public MyProgressDialog(Context context){
        super(context);
        // An empty default keeps setText in onCreate from receiving null.
        mMessage = "";
    }

    public MyProgressDialog(Context context,String message){
        super(context);
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_progress_dialog);
        mTvMessage = (TextView)findViewById(R.id.progress_msg);
        // The message is applied only here, so the text is set once, when the dialog is first
        // created.
        mTvMessage.setText(mMessage);

    }
}
