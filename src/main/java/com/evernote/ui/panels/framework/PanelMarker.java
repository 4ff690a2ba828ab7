package com.evernote.ui.panels.framework;

/**
 * {@link Panel}实现的标记接口
 */
public interface PanelMarker {}
