package org.lanbenex.pelvadex.springtools.domain.locations;

/**
 * Regione declares no members and inherits all of its state from Location.
 */
public class Regione extends Location  {

}
