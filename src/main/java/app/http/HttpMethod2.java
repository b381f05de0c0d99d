/*
 * Request methods, each carrying the verb string passed to setRequestMethod.
 */
package app.http;

public enum  HttpMethod2 {
    GET("GET"), POST("POST");

    private String value;
    HttpMethod2(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }
}
