package agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jade.core.Agent;
import jade.lang.acl.ACLMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CamareroTest {

	/* Trabajos 4 y 5: con la bandeja vacía el camarero la rellena en la cocina y la ofrece; el plato
	   que se toma, y el elemento vacío que se declina, salen de la bandeja */
	@Test
	public void elCamareroRellenaEnLaCocinaYQuitaDeLaBandejaLoQueSirve() throws Exception {
		try (Fiesta fiesta = new Fiesta()) {
			Agent comensal = fiesta.sonda("comensal", "InvitadoEnLaFiesta", "Anfitrion");
			fiesta.agente("cocina", Cocina.class);
			fiesta.agente("camarero", Camarero.class);

			ACLMessage oferta = Fiesta.recibir(comensal, ACLMessage.QUERY_IF);
			fiesta.esperar("cocina rellena bandeja.", 1);
			List<String> bandeja = new ArrayList<>(Arrays.asList(oferta.getContent().split(" ")));
			assertEquals(oferta.getContent(), 10, bandeja.size());
			assertEquals("", bandeja.get(0));
			assertTrue(CocinaTest.MENU.containsAll(bandeja.subList(1, 10)));

			String plato = bandeja.get(5);
			for (String comida : new String[] {plato, ""}) {
				ACLMessage respuesta = oferta.createReply();
				respuesta.setPerformative(ACLMessage.QUERY_REF);
				respuesta.setContent(comida);
				// La primera respuesta llega tarde: el camarero la espera antes de la oferta siguiente
				if (!comida.isEmpty()) Thread.sleep(300);
				comensal.send(respuesta);
				bandeja.remove(comida);
				oferta = Fiesta.recibir(comensal, ACLMessage.QUERY_IF);
				assertEquals(String.join(" ", bandeja) + " ", oferta.getContent());
			}

			fiesta.contenedor.getAgent("camarero").kill();
			fiesta.esperar("Camarero: He servido: , " + plato + ", .", 10);
		}
	}
}
