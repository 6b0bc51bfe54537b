/*
 * Request body for a focus period, holding a command, a device GUID, and a start and an end time.
 * All four fields are strings with plain accessors and no validation, so any time format is passed
 * through exactly as given.
 */
package com.ai.ecolor.net.bean.request;

/**
 * 专注时段请求实体
 */
public class RequestFocusBody {

    public String cmd;
    public String device_guid;
    public String end_time;//专注时段终止时间
    public String start_time;//专注时段开始时间

    public String getCmd() {
        return cmd;
    }

    public String getDevice_guid() {
        return device_guid;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setDevice_guid(String device_guid) {
        this.device_guid = device_guid;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
}
