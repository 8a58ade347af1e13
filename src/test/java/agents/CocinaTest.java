/*
 * Asks a lone kitchen agent to refill the tray and checks the reply it sends back.
 */
package agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jade.core.Agent;
import jade.lang.acl.ACLMessage;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CocinaTest {
	/**
	 * These are the dishes the kitchen may serve; CamareroTest also uses this list.
	 */
	static final List<String> MENU = Arrays.asList("Foie", "Caviar", "Trufa", "Jamón", "Cerveza", "Champagne", "Vino");

	@Test
	public void laCocinaRellenaConDiezPlatosDeSuMenu() throws Exception {
		try (Fiesta fiesta = new Fiesta()) {
			fiesta.agente("cocina", Cocina.class);
			Agent camarero = fiesta.sonda("camarero");
			Fiesta.enviar(camarero, ACLMessage.QUERY_IF, "Rellenar", "cocina");
			String bandeja = Fiesta.recibir(camarero, ACLMessage.QUERY_REF).getContent();
			// The tray text starts with a space, so it is dropped before splitting, which must
			// give exactly ten menu dishes.
			assertTrue(bandeja, bandeja.startsWith(" "));
			List<String> platos = Arrays.asList(bandeja.substring(1).split(" "));
			assertEquals(bandeja, 10, platos.size());
			assertTrue(bandeja, MENU.containsAll(platos));
		}
	}
}
