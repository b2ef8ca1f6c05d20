/*
 * Holds proxy server settings as plain data objects. VmessBean carries one server's fields, filled
 * through setters, and only remarks, address and port can be read back; V2RayVpnService uses them
 * for the session name and the core's target.
 */
package com.belvetec.ang.dto;

/**
 * 代理配置
 */
public class AngConfig {

    /**
     * 一台代理服务器
     */
    public static class VmessBean {
        private String guid;
        /**
         * Shown to the system as the VPN session name through Builder.setSession.
         */
        private String remarks;
        /**
         * Host name or IP handed to V2RayPoint as the server to reach; the local SOCKS port is
         * fixed separately in the service.
         */
        private String address;
        /**
         * Remote server port, 0 until setPort is called, passed unchanged to V2RayPoint.
         */
        private int port;
        private String id;
        private int alterId;
        private String security;
        private String network;
        private String headerType;
        private String requestHost;
        private String path;
        private String streamSecurity;

        public String getRemarks() {
            return remarks;
        }

        public String getAddress() {
            return address;
        }

        public int getPort() {
            return port;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setAlterId(int alterId) {
            this.alterId = alterId;
        }

        public void setSecurity(String security) {
            this.security = security;
        }

        public void setNetwork(String network) {
            this.network = network;
        }

        public void setHeaderType(String headerType) {
            this.headerType = headerType;
        }

        public void setRequestHost(String requestHost) {
            this.requestHost = requestHost;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setStreamSecurity(String streamSecurity) {
            this.streamSecurity = streamSecurity;
        }
    }
}
