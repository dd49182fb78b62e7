/*
 * Base activity for screens that show ads. After creation it fills a banner container if the
 * layout has one. On every resume it queues an interstitial load at once and a full-screen load
 * two seconds later, through a handler built on the main thread.
 */
package com.veltelix.aseo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.veltelix.aseo.content.AseoZdpAseo;

public class BaseActivity extends Activity {
    /**
     * Message codes for mBaseHandler; each handler case maps its code to the AseoZdpAseo type of
     * the same name.
     */
    private final int SCREEN=0,INSERT=1,BOTH=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Looked up in onPostCreate rather than onCreate so that a subclass's setContentView has
        // already run; layouts without this id get no banner.
        View view = findViewById(R.id.aseo_brand);
        if(view != null){
            AseoZdpAseo.initBan(this, view);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // Interstitial first, full-screen after 2000 ms; onPause does not remove these messages,
        // so the delayed load still fires if the activity pauses within those two seconds.
        mBaseHandler.sendEmptyMessage(INSERT);
        mBaseHandler.sendEmptyMessageDelayed(SCREEN, 2000);
    }

    private Handler mBaseHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case SCREEN:
                    AseoZdpAseo.initType(BaseActivity.this, AseoZdpAseo.SCREEN_TYPE);
                    break;
                case INSERT:
                    AseoZdpAseo.initType(BaseActivity.this, AseoZdpAseo.INSERT_TYPE);
                    break;
                case BOTH:
                    AseoZdpAseo.initType(BaseActivity.this, AseoZdpAseo.BOTH_TYPE);
                    break;
            }
        }
    };

}
