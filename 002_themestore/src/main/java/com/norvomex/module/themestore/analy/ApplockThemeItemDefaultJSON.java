package com.norvomex.module.themestore.analy;

/**
 * A theme of a page of the Applock list: the page item that ApplockDefaultJSON holds.
 */
public class ApplockThemeItemDefaultJSON extends ApplockDefaultJSON.SetBean.ApplockBean.SlotBean.ApplockThemelistBean.ThemeBean.P1Bean {
}
