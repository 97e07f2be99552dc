package org.evroren.twinme.ui.mainActivity;

import unnamed.TwinmeActivity;

public class MainActivity extends TwinmeActivity {
}
