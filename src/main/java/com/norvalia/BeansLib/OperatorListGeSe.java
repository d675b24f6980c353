/*
 * A plain holder for one service row, with a getter and setter per column, filled by
 * AsynctaskOperatorList from six caller-supplied keys.
 */
package com.norvalia.BeansLib;

/**
 * One service (operator), read from SERVICEID, SERVICENAME, SMSCODE, SERVICETYPE, SERVICEMODE and OPERATORID.
 */
public class OperatorListGeSe {
    /**
     * Every field starts empty, the same value optString gives for a missing column.
     */
    private String serviceId = "";
    private String serviceName = "";
    private String smsCode = "";
    private String serviceType = "";
    private String serviceMode = "";
    /**
     * Set from keys[5], the last key of AsynctaskOperatorList's constructor, after the service
     * mode.
     */
    private String operatorId = "";

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceMode() {
        return serviceMode;
    }

    public void setServiceMode(String serviceMode) {
        this.serviceMode = serviceMode;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }
}
