// Stand-in for the Tencent IM SDK's TIMElemType (only the element kinds this stand-in has).
package com.tencent;

public enum TIMElemType {
    Text,
    Custom
}
