/*
 * Keys naming each per-service logger that ApplicationLogger creates.
 */
package com.garvovia.shared.logs;

public enum ServiceTypes
{
	root, autoAttendant, conference, echo, voicemail, applet
}
