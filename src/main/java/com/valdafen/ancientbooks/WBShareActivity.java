package com.valdafen.ancientbooks;

import android.os.Bundle;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
    protected void onCreate(Bundle savedInstanceState){
        // Only Exception is caught, so Errors thrown during base setup still crash.
        try{
            super.onCreate(savedInstanceState);
        }catch (Exception e){
            // close the callback screen instead of crashing when setup fails
            this.finish();
        }
    }

}
