/*
 * Two public string fields with no logic; being Serializable, it can be written along with an
 * object that holds it.
 */
package com.ixvira.js.createimage.model;

import java.io.Serializable;

/**
 * The voice of one picture: the recorded file, and its copy on the server once uploaded.
 */
public class VoiceData implements Serializable {
    public String localPath;
    public String remotePath;
}
