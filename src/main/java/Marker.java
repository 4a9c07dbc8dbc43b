/**<!-- Marker -->
 * Marker interface without members.
 */
public interface Marker {
}
