package com.geetest.sdk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.geetest.sdk.hooklistener.HookManager;
import com.geetest.sdk.hooklistener.ViewCallback;
import com.geetest.sdk.hooklistener.ViewHookRegistry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GT3BaseActivity extends AppCompatActivity {
    private static final List<Object> touchEvents = new ArrayList<>();

    private int touchCount;


    private String touch(View v, MotionEvent event) {
        List<Object> out = new ArrayList<>();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            out.add(new BigDecimal(event.getRawX()).setScale(0, BigDecimal.ROUND_HALF_UP));
            out.add(new BigDecimal(event.getRawY()).setScale(0, BigDecimal.ROUND_HALF_UP));
            out.add(System.currentTimeMillis());
            break;
        } case MotionEvent.ACTION_UP: {
            out.add(new BigDecimal(event.getRawX()).setScale(0, BigDecimal.ROUND_HALF_UP));
            out.add(new BigDecimal(event.getRawY()).setScale(0, BigDecimal.ROUND_HALF_UP));
            out.add(System.currentTimeMillis());
            break;
        }
    }

        out.add(v.getId());
        out.add(v.getTop()+"/"+v.getRight()+"/"+v.getBottom()+"/"+v.getLeft());
        out.add(v.getClass().getName());
        return out.toString();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();

        touchCount = 0;
        ViewHookRegistry.ViewHookBuilder f = new ViewHookRegistry.ViewHookBuilder();
        f.setViewCallback(new ViewCallback(){
            @Override
            public void onViewFound(View v) {
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (touchCount <= 200) {
                            touchEvents.add(touch(v, event));
                        }
                        touchCount++;
                        return false;
                    }
                });
            }
        });
        HookManager.getInstance().hookViews(this, ViewHookRegistry.create(f));
    }

    @Override
    protected void onStop() {
        super.onStop();
        touchEvents.clear();

    }



 @Override
 public void onWindowFocusChanged(boolean hasFocus) {
 super.onWindowFocusChanged(hasFocus);
 ViewHookRegistry.ViewHookBuilder f = new ViewHookRegistry.ViewHookBuilder();
 f.setViewCallback(new ViewCallback(){
 @Override
 public void onViewFound(View v) {
 v.setOnTouchListener(new View.OnTouchListener() {
 @Override
 public boolean onTouch(View v, MotionEvent event) {
 if (touchCount <= 200) {
 touchEvents.add(touch(v, event));
 }
 touchCount++;
 return false;
 }
 });
 }
 });
 HookManager.getInstance().hookViews(this, ViewHookRegistry.create(f));
 }
}
