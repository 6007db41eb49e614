package com.norvomex.module.themestore.analy;

/**
 * A theme of a page of the Launch list, which holds the same values as the Applock list's page
 * item.
 */
public class LaunchThemeItemDefaultJSON extends ApplockDefaultJSON.SetBean.ApplockBean.SlotBean.ApplockThemelistBean.ThemeBean.P1Bean {
}
