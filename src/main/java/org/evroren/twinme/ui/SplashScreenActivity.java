package org.evroren.twinme.ui;

import unnamed.TwinmeActivity;

public class SplashScreenActivity extends TwinmeActivity {
}
