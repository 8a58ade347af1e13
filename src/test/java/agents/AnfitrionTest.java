/*
 * Tests the host agent on a live JADE platform that a Fiesta sets up and tears down for each test.
 * Probes registered under the guest service type play the guests or the waiter, send it messages,
 * and read its replies. Each test then checks what reached the probes and which lines the console
 * printed. The helper llega greets the host and waits for the welcome line, so tests that use it
 * handle one arrival at a time.
 */
package agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import jade.core.Agent;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import org.junit.Test;

public class AnfitrionTest {

	/* Sondas registradas como invitados */
	static Agent[] invitados(Fiesta fiesta, int cuantos) throws Exception {
		Agent[] invitados = new Agent[cuantos];
		// Each probe is named sonda0, sonda1 and so on, and is registered as InvitadoEnLaFiesta,
		// so a yellow-pages search finds it as a guest.
		for (int i = 0; i < cuantos; i++) invitados[i] = fiesta.sonda("sonda" + i, "InvitadoEnLaFiesta");
		return invitados;
	}

	static void llega(Fiesta fiesta, Agent invitado) throws Exception {
		Fiesta.enviar(invitado, ACLMessage.INFORM, "Hola", "anfitrion");
		// The test goes on only once the host has printed the welcome for this guest, which keeps
		// arrivals in a known order.
		fiesta.esperar("Bienvenido seas, " + invitado.getLocalName() + ".", 10);
	}

	/* Trabajo 2 */
	@Test
	public void elInvitadoQueLlegaSaludaYSeRegistra() throws Exception {
		try (Fiesta fiesta = new Fiesta()) {
			// The probe is registered before the guest starts, so the test expects the guest's
			// "Hola" to reach it.
			Agent otro = fiesta.sonda("otro", "InvitadoEnLaFiesta");
			fiesta.agente("anfitrion", Anfitrion.class);
			fiesta.agente("invitado", Invitado.class);

			ACLMessage hola = Fiesta.recibir(otro, ACLMessage.INFORM);
			assertEquals("Hola", hola.getContent());
			assertEquals("invitado", hola.getSender().getLocalName());
			fiesta.esperar("anfitrion: Bienvenido seas, invitado.", 10);
			// Polls the yellow pages until "invitado" is listed as a guest.
			Fiesta.esperarRegistro(otro, "invitado", true);

			Fiesta.enviar(otro, ACLMessage.INFORM, "Hola", "invitado");
			fiesta.esperar("invitado: Hola, otro.", 10);
		}
	}

	/* Trabajo 3 */
	@Test
	public void laFiestaEmpiezaUnaSolaVezConCuatroInvitados() throws Exception {
		try (Fiesta fiesta = new Fiesta()) {
			fiesta.agente("anfitrion", Anfitrion.class);
			Agent[] invitados = invitados(fiesta, 4);
			for (int i = 0; i < 3; i++) llega(fiesta, invitados[i]);
			assertNull(invitados[0].blockingReceive(MessageTemplate.MatchContent("todosenlafiesta"), 500));

			llega(fiesta, invitados[3]);
			for (Agent invitado : invitados) {
				// Once the fourth guest arrives, every one of the four gets the announcement.
				assertEquals("todosenlafiesta", Fiesta.recibir(invitado, ACLMessage.INFORM).getContent());
			}
			// A second wait finds no repeat of the announcement, and the console line appears
			// exactly once.
			assertNull(invitados[0].blockingReceive(MessageTemplate.MatchContent("todosenlafiesta"), 500));
			assertEquals(1, fiesta.veces("¡Ya estamos todos en la fiesta!"));
		}
	}

	/* Trabajo 5, el anfitrión: antes de que llegue nadie toma un plato de la bandeja, o declina con
	   el elemento vacío, y la fiesta no se acaba */
	@Test
	public void elAnfitrionContestaLasOfertasAntesDeQueLlegueNadie() throws Exception {
		try (Fiesta fiesta = new Fiesta()) {
			fiesta.agente("anfitrion", Anfitrion.class);
			Agent camarero = fiesta.sonda("camarero");

			// The tray item carries a trailing space, and the reply holds the dish without it.
			Fiesta.enviar(camarero, ACLMessage.QUERY_IF, "Foie ", "anfitrion");
			assertEquals("Foie", Fiesta.recibir(camarero, ACLMessage.QUERY_REF).getContent());
			fiesta.esperar("anfitrion: Muy amable, tomaré Foie.", 10);

			// " " holds only the empty item, so an empty reply means the host declines.
			Fiesta.enviar(camarero, ACLMessage.QUERY_IF, " ", "anfitrion");
			assertEquals("", Fiesta.recibir(camarero, ACLMessage.QUERY_REF).getContent());
			fiesta.esperar("anfitrion: He de cuidar mi línea.", 10);
			assertEquals(0, fiesta.veces("Se acabó la fiesta"));
		}
	}

	/* Trabajo 7 */
	@Test
	public void cuandoSeVanTodosSeAcabaLaFiestaUnaVezYSeRetiranLosDemas() throws Exception {
		try (Fiesta fiesta = new Fiesta()) {
			fiesta.agente("anfitrion", Anfitrion.class);
			fiesta.agente("cocina", Cocina.class);
			fiesta.agente("camarero", Camarero.class);
			Agent[] invitados = invitados(fiesta, 4);
			for (Agent invitado : invitados) llega(fiesta, invitado);
			for (Agent invitado : invitados) {
				assertEquals("todosenlafiesta", Fiesta.recibir(invitado, ACLMessage.INFORM).getContent());
				Fiesta.enviar(invitado, ACLMessage.INFORM, "Adios", "anfitrion");
				fiesta.esperar("Lástima, " + invitado.getLocalName() + " ¿te vas ya?", 10);
			}

			fiesta.esperar("anfitrion: Se acabó la fiesta, podeis retiraros.", 10);
			fiesta.esperar("cocina cerrada.", 10);
			// The host's exit gets a much longer wait than the other closing lines.
			fiesta.esperar("Sale el anfitrión.", 180);
			fiesta.esperar("Camarero se retira.", 10);
			assertEquals(1, fiesta.veces("Se acabó la fiesta"));
		}
	}
}
