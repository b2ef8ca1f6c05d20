// Stand-in for the com.ipaynow pay SDK's payment result (not served by any registry): type only.
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
