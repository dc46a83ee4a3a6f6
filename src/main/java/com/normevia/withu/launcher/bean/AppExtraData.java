package com.normevia.withu.launcher.bean;

/**
 * Extra run-time data a launcher item may carry ({@link LaunchableInfo#appExtraData}); neither
 * stored nor parcelled.
 */
public class AppExtraData {
}
