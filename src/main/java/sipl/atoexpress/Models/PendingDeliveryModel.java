/*
 * Holds one pending delivery as strings: the consignee's phone, the AwbNo, cash amounts, box
 * details, the run sheet and HTML.
 */
package sipl.atoexpress.Models;

public class PendingDeliveryModel {
    public String Consignee;
    public String Phone;
    public String AwbNo;
    public String  ToPayCash;//ToPay:
    public String  CODCash;//COD
    public String  BoxWeight;//Weight:
    public String  FODCAsh;
    public String  BoxNo;
    public String RunSheetNo;
    public String HtmlField;

}
