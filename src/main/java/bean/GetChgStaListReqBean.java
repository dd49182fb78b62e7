/*
 * Plain request bean of two coordinate strings, both null until assigned.
 */
package bean;

public class GetChgStaListReqBean {

    /*圆形范围中心点经度*/
    public String longitude;
    /*圆形范围中心点纬度*/
    public String latitude;
}
