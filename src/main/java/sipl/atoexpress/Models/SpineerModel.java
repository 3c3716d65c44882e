/*
 * Pairs a displayed text with its value, both kept as strings.
 */
package sipl.atoexpress.Models;

public class SpineerModel {
    public String TextPart;
    public String ValuePart;
}
