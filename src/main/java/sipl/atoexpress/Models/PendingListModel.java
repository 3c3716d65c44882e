/*
 * Holds one pending entry's HTML content, CCode and PickupReqNo as strings.
 */
package sipl.atoexpress.Models;

public class PendingListModel {
    public String  BindContentHtml;
    public String    CCode;
    public String    PickupReqNo;

}
