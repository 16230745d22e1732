/*
 * Base for the app's fragments. On create it loads the default shared preferences and the stored
 * user key, and it derives a tag when none was set. On attach it keeps the context as an Activity,
 * so subclasses can reach it, or MainActivity, through the getters.
 */
package com.garvatro.tubemap.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garvatro.tubemap.MainActivity;
import com.garvatro.tubemap.data.AppConfig;

public class BaseFragment extends Fragment {

    protected String fragmentTag;

    protected String userKey;

    private Activity activity;

    protected SharedPreferences sharedPreferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        userKey = sharedPreferences.getString(AppConfig.USER_KEY, "");

        // A subclass can set fragmentTag before this runs. Otherwise the text of toString before
        // its first '{' is used, e.g. "FragmentLineStatus{1a2b}" gives "FragmentLineStatus".
        if (TextUtils.isEmpty(fragmentTag)) {
            String fragmentToString = this.toString();
            if (!TextUtils.isEmpty(fragmentToString)) {
                fragmentTag = fragmentToString.substring(0, fragmentToString.indexOf("{"));
            } else {
                fragmentTag = "unknown";
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity leaves the field null, and both getters then return
        // null.
        this.activity = (context instanceof Activity ? (Activity) context : null);
    }

    public Activity getAttachedActivity() {
        return activity;
    }

    public MainActivity getMainActivity() {
        return activity instanceof MainActivity ? (MainActivity) activity : null;
    }

}
