/*
 * Holds the protocols of one card reply: a single UnionPay protocol and a list of bank protocols.
 * Each protocol has a name, a URL and a version string, read through getters only.
 */
package com.example.qrbus.bean;

import java.util.List;

/**
 * The protocols a card is signed under: UnionPay's and the card bank's.
 */
public class GetProtocolBean {
    private Protocol upProtocol;
    /**
     * This is null, not an empty list, when the reply has no such field.
     */
    private List<Protocol> bankProtocol;

    public Protocol getUpProtocol() {
        return upProtocol;
    }

    public List<Protocol> getBankProtocol() {
        return bankProtocol;
    }

    public static class Protocol {
        private String protocolName;
        private String protocolUrl;
        private String protocolVersion;

        public String getProtocolName() {
            return protocolName;
        }

        public String getProtocolUrl() {
            return protocolUrl;
        }

        public String getProtocolVersion() {
            return protocolVersion;
        }
    }
}
