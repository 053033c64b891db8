/*
 * Swaps the launcher entry by changing component enabled states through PackageManager.
 * InitCurUseIconInfo scans a list of candidate names and records the first enabled one as current.
 * changeIcon then disables that recorded component and enables the requested one. Both resolve
 * names through GetComponentByName, which caches each ComponentName it builds. Call
 * InitCurUseIconInfo before changeIcon so that the old icon gets disabled.
 */
package com.solnoza.DynamicAppIcon;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;

/**
 * Switches the launcher icon by enabling one component under com.solnoza.DynamicAppIcon and
 * disabling the current one. Init must run first, since it sets context and packageManager.
 */
public class IconChanger
{
    private static final String TAG = "IconChanger";

    private Context context;
    private ComponentName defaultComponent;
    private PackageManager packageManager;
    private HashMap<String, ComponentName> componentNameDic;
    /**
     * The component changeIcon disables next. It is null until InitCurUseIconInfo or changeIcon
     * assigns it.
     */
    private ComponentName currentComponent;

    public void Init(Context context, String defaultComponentName) {
        this.context = context;
        componentNameDic = new HashMap<String, ComponentName>();
        packageManager = context.getPackageManager();
        // For example, "Default" becomes "com.solnoza.DynamicAppIcon.Default" and is also cached
        // under that name.
        defaultComponent = new ComponentName(context.getPackageName(), "com.solnoza.DynamicAppIcon." + defaultComponentName);
        componentNameDic.put(defaultComponentName, defaultComponent);

        Log.i(TAG, "Initialized with default component: " + defaultComponent);
    }

    public String InitCurUseIconInfo(String iconInfo) {
        if (iconInfo == null) {
            Log.e(TAG,"InitCurUseIconInfo, icon config is null.");
            return "";
        }

        Log.i(TAG, "InitCurUseIconInfo, icon config: " + iconInfo);

        // Entries are not trimmed, so "A, B" yields " B", and the leading space becomes part of
        // the built class name.
        String[] infos = iconInfo.split(",");
        for (String info : infos)
        {
            // The first enabled entry wins, so list order decides the result if several are
            // enabled.
            if (ComponentIsEnabled(info))
            {
                currentComponent = GetComponentByName(info);
                Log.i(TAG, "cur using icon: " + info);
                return info;
            }
        }

        Log.e(TAG,"正在使用的Icon Name不在傳入的Icon Name中，無法偵測正在使用的Icon Name");
        // Points at a fixed activity so that a later changeIcon still has a component to disable.
        currentComponent = new ComponentName(context.getPackageName(), "com.google.firebase.MessagingUnityPlayerActivity");
        return "";
    }

    public boolean changeIcon(String componentName, boolean killApp)
    {
        // Returns false with no state change when the target is already active; for the default
        // name an untouched manifest state also counts as active.
        if (ComponentIsEnabled(componentName))
        {
            Log.i(TAG, "changeIcon, but icon is using: " + componentName);
            return false;
        }

        //Disable last icon component (none is known when InitCurUseIconInfo had no config)
        if (currentComponent != null) disableComponent(currentComponent);

        ComponentName component = GetComponentByName(componentName);
        currentComponent = component;
        if (currentComponent == null)
        {
            currentComponent = defaultComponent;
            Log.i(TAG, "changeIcon curComponent, iconName: " + componentName);
            enableComponent(currentComponent, false);
            return false;
        }

        enableComponent(component, killApp);

        return true;
    }

    private ComponentName GetComponentByName(String componentName) {
        ComponentName component;

        // Only the lowercase "default" maps here; a name such as "Default" given to Init is found
        // in the cache instead, and both paths return the same instance.
        if (componentName == null || componentName.isEmpty() || componentName.equals("default"))
        {
            component = defaultComponent;
        }
        else if (componentNameDic.containsKey(componentName))
        {
            component = componentNameDic.get(componentName);
        }
        else
        {
            component = new ComponentName(context.getPackageName(), "com.solnoza.DynamicAppIcon." + componentName);
            componentNameDic.put(componentName, component);
        }

        Log.i(TAG, "Generated ComponentName: " + component);
        return component;
    }

    private boolean ComponentIsEnabled(String componentName) {
        ComponentName component = GetComponentByName(componentName);
        int componentState = packageManager.getComponentEnabledSetting(component);

        Log.i(TAG, "Component【" + componentName + "】 state: " + componentState);

        // This is a reference check, which holds because every lookup of the default returns the
        // cached instance. The default counts as enabled while still in the manifest state, but
        // any other component must have been enabled explicitly.
        if (component == defaultComponent) {
            return componentState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ||
                    componentState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        }
        else
        {
            return componentState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        }
    }

    private void enableComponent(ComponentName componentNameToChange, boolean killApp) {
        int componentState = packageManager.getComponentEnabledSetting(componentNameToChange);
        // Skipping an already enabled component avoids a needless write, and with killApp it also
        // avoids ending the process for no change.
        if (componentState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            return;
        }

        // Flag 0 lets the system stop the app when the state changes. The old icon is already
        // disabled at that point, so both changes are in place before any stop.
        if (killApp) {
            Log.i(TAG, "killApp and packageManager.enable Setting:" + componentNameToChange);
            packageManager.setComponentEnabledSetting(componentNameToChange,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        }
        else
        {
            Log.i(TAG, "not kill app and packageManager.enable Setting:" + componentNameToChange);
            packageManager.setComponentEnabledSetting(componentNameToChange,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    private void disableComponent(ComponentName componentNameToChange)
    {
        int componentState = packageManager.getComponentEnabledSetting(componentNameToChange);
        // Skipping an already disabled component avoids a redundant write.
        if (componentState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            return;
        }

        Log.i(TAG, "packageManager.disable Setting:" + componentNameToChange);
        // DONT_KILL_APP keeps the process alive here, so changeIcon can still go on to enable the
        // new component.
        packageManager.setComponentEnabledSetting(componentNameToChange,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
