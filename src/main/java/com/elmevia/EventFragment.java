package com.elmevia;

import android.os.Bundle;

import com.common.base.BaseFragment;
import com.elmevia.model.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab fragment that receives the EventBus messages (type 2: login state changed) through
 * eventHandle. updataForce marks the page to be rebound on the next onResume.
 */
public abstract class EventFragment extends BaseFragment {

    protected boolean updataForce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event) {
        eventHandle(event);
    }

    protected abstract void eventHandle(EventMessage event);

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
