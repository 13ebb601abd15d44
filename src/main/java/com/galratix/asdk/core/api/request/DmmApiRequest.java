/*
 * Base class for command-style API calls: each request is POSTed as a JSON envelope that holds a
 * command name and a flat string map of parameters. Subclasses set the command in their
 * constructor, may put entries into the shared parameter map, and then rely on getJson here to
 * encode both. The base URI depends on the SDK development mode, and no endpoint path is appended
 * to it.
 */
package com.galratix.asdk.core.api.request;

import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmRequest;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.core.api.response.DmmApiResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * APIコール専用のリクエスト
 *
 *  {
 *      "command": ${COMMAND_NAME},
 *      "params": {
 *          ${REQUEST_PARAM_KEY_1} : ${REQUEST_VALUE_1},
 *          ${REQUEST_PARAM_KEY_2} : ${REQUEST_VALUE_2},
 *          ...
 *      }
 *  }
 *
 */
public abstract class DmmApiRequest<T extends DmmApiResponse<?>> extends DmmRequest<T> {

    /**
     * Stays empty until a subclass calls setCommand, so a request without one encodes an empty
     * command.
     */
    private String command = "";

    /**
     * This map is mutable and is returned directly by getApiParameters, so any entries put there
     * appear in the next getJson.
     */
    private Map<String, String> apiParameters = new HashMap<>();

    public DmmApiRequest(DmmApi dmmApi){
        super(dmmApi);

        setMethod("POST");
    }

    /**
     * Left empty so that the base URI is used unchanged as the endpoint.
     */
    @Override
    protected void buildEndpoint(Uri.Builder uri) {
		
	}
    
    /**
     * リクエストパラメータのマップを返す
     * @return リクエストパラメータのマップ
     */
    public Map<String, String> getApiParameters() {
        return apiParameters;
    }

    @Override
    protected Uri.Builder getBaseUri() {

        Uri.Builder uri;
        // Only sandbox and guest_sandbox select the sandbox environment; any other mode, including
        // null, selects develop.
        if("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())
                || "guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())){
            
            uri = Uri.parse("https://www.platform.example/service/freegame/-/app/=/env=sandbox/").buildUpon();
        }else{
            uri = Uri.parse("https://www.platform.example/service/freegame/-/app/=/env=develop/").buildUpon();
        }
        return uri;
    }
    
    /**
     * コマンド文字列を取得
     * @return コマンド文字列
     */
    protected String getCommand() {
        return command;
    }

    @Override
    protected String getJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.setCommand(command);
        // The map is passed by reference, not copied, so the encoded params are exactly the
        // current contents of apiParameters.
        jsonObject.setParams(apiParameters);

        return getJsonEncoder().format(jsonObject);
    }

    /**
     * コマンド文字列をセット
     * @param command コマンド文字列
     */
    protected void setCommand(String command) {
        this.command = command;
    }

    /**
     * リクエストを表現するJsonオブジェクト
     */
    static class JsonObject {

        private String command;
        private Map<String, String> params = new HashMap<>();

        public String getCommand() {
            return command;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }

    }
}
