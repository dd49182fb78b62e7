/*
 * Wraps one GetChgStaListRespBean.ChargingStation, which the constructor or setter stores and the
 * getter returns as the same reference.
 */
package bean;

import java.io.Serializable;

public class ChgStaMarker implements Serializable {
    private static final long serialVersionUID = -1010711775392052966L;

    private GetChgStaListRespBean.ChargingStation sta;

    public ChgStaMarker(GetChgStaListRespBean.ChargingStation sta) {
        this.sta = sta;
    }

    public void setChargingStation(GetChgStaListRespBean.ChargingStation bean){
        this.sta = bean;
    }

    public GetChgStaListRespBean.ChargingStation getChargingStation(){
        return this.sta;
    }
}
