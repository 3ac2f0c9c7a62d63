/*
 * Stand-in for MobSDK's MobApplication (com.mob, not served here). No setting: a plain
 * Application; there is no Mob service to register with.
 */
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
