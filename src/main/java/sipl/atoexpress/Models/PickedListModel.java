/*
 * Wraps a single string of HTML content for one picked entry.
 */
package sipl.atoexpress.Models;

public class PickedListModel {
    public String BindContentHtml;
}
