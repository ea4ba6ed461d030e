package cn.talreren.qqmf.bean;

/**
 * The envelope {"errcode": int, "errmsg": "..."} that every
 * *Resp extends. No @Column here, because Config, RuntimeConfig and ChatBean are @Table subclasses.
 */
public class BaseResp {
    // 0 表示成功
    private int errcode;
    private String errmsg;

    public BaseResp() {
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
