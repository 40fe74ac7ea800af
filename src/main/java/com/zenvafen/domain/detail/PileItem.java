/*
 * Plain key and value pair with no JSON mapping or validation.
 */
package com.zenvafen.domain.detail;

public class PileItem {
    public String key;
    public String value;
    public PileItem(String key,String value){
        this.key = key;
        this.value = value;
    }


}
