/*
 * Fragment that only inflates the online exam detail layout.
 */
package com.module.tacherCenter_module.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zc.hsxy.R;

public class OnlineExamFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_online_exam_detail, container, false);
    }
}
