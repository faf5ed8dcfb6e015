/*
 * Holds a single string with a getter and a setter; nothing is checked or derived.
 */
package cn.alvirex.cnd.wallet.model;

/**
 * Data of an SMS code request: the id that login sends with the code.
 */
public class MobileCodeModel {

    private String codeId;

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }
}
