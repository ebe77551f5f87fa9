package unnamed;

/**
 * One entry of the "data" array of the JSON service.
 */
public class ApiItem {
}
