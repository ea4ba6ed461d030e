/*
 * Holds the name of the app's custom MIPUSH_RECEIVE permission as a constant.
 */
package cn.talreren.qqmf;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "cn.talreren.qqmf.permission.MIPUSH_RECEIVE";
  }
}
