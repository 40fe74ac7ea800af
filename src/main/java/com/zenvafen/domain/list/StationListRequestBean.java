package com.zenvafen.domain.list;

/**
 * 站点列表请求参数
 */
public class StationListRequestBean {
    /**
     * This field is declared int, although the documented format is a "lng,lat" string.
     */
    public int coordinate;//当前坐标【格式：lng,lat】，经度和纬度使用（英文逗号）","隔开
    public int keywords;//搜索关键字
    public int distance;//查询范围(10,50,200,全国)
    public int chargeType;//直流 0  交流 1  交直流 2
    public int chargeGun;//直流电枪类型 0  交流电枪类型1  交流电枪类型2 关闭使用0
    public int status;//空闲 0 充电中 1 离线 2 维修 3
    public int curPage;//当前页
    public int pageSize;//每页显示数量
}
