/*
 * Gives every screen the same start-up order and two toast helpers. A subclass supplies a layout
 * id and an initData step, and may override getStatusbar to keep the default status bar.
 */
package com.valdafen.ancientbooks;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens: sets the layout, binds its views, then calls initData.
 */
public abstract class AcbBaseActivity extends AppCompatActivity {
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default bar
        // even when getStatusbar returns true.
        if (getStatusbar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.c_app));
        }
        setContentView(getLayoutId());
        // Binding must follow setContentView, because the views are looked up in the layout just
        // set.
        unbinder = ButterKnife.bind(this);
        initData();
    }

    /**
     * Whether the status bar takes the app colour.
     */
    protected Boolean getStatusbar() {
        return true;
    }

    public abstract int getLayoutId();

    public abstract void initData();

    public void showshortToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields so that the destroyed screen's views are no longer
        // referenced.
        unbinder.unbind();
    }
}
