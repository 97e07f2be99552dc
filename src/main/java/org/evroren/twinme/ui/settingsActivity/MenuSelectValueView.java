package org.evroren.twinme.ui.settingsActivity;

/** MenuSelectValueView. */
public class MenuSelectValueView {
}
