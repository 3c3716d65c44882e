/*
 * Holds one shipment's AwbNo, client, product, weight, cost, zip code and identifiers as strings.
 */
package sipl.atoexpress.Models;

public class DeatilModel {
    public String AwbNo;
    public String Client;
    public String _id;
    public String Product;
    public String Weight;
    public String Cost;
    public String ZipCode;
    public String PRSNO;

}
