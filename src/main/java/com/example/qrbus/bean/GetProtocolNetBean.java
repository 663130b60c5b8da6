package com.example.qrbus.bean;

/**
 * "data" of the protocol replies: type "0" with the protocols, else the message says why.
 */
public class GetProtocolNetBean {
    private String type;
    private GetProtocolBean data;

    public String getType() {
        return type;
    }

    public GetProtocolBean getData() {
        return data;
    }
}
