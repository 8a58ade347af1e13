package agents;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import jade.core.AID;
import jade.core.Agent;
import jade.core.Profile;
import jade.core.ProfileImpl;
import jade.core.Runtime;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.wrapper.AgentContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/*
* Para las pruebas: una plataforma JADE en esta JVM (contenedor principal en un puerto libre de
* esta máquina, sin MTP), la consola capturada y sondas, agentes vacíos con los que la prueba
* hace de la otra parte de una conversación.
*/

class Fiesta implements AutoCloseable {
	private static final PrintStream CONSOLA = System.out;
	private final ByteArrayOutputStream salida = new ByteArrayOutputStream();
	final AgentContainer contenedor;
	private final int puerto;

	Fiesta() throws Exception {
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) { write(new byte[] {(byte) b}, 0, 1); }
			public void write(byte[] b, int desde, int n) {
				synchronized (salida) { salida.write(b, desde, n); }
				CONSOLA.write(b, desde, n);
			}
		}, true, StandardCharsets.UTF_8));
		try (ServerSocket libre = new ServerSocket(0)) { puerto = libre.getLocalPort(); }
		// JADE cambia "localhost" por el nombre de la máquina en la red; la dirección de loopback se queda
		Profile perfil = new ProfileImpl("127.0.0.1", puerto, null);
		perfil.setParameter(Profile.LOCAL_HOST, "127.0.0.1");
		perfil.setParameter(Profile.LOCAL_PORT, String.valueOf(puerto));
		perfil.setParameter(Profile.NO_MTP, "true");
		contenedor = Runtime.instance().createMainContainer(perfil);
	}

	void agente(String nombre, Class<? extends Agent> clase) throws Exception {
		contenedor.createNewAgent(nombre, clase.getName(), null).start();
	}

	/* Una sonda registrada en las páginas amarillas con los tipos de servicio dados */
	Agent sonda(String nombre, String... tipos) throws Exception {
		Agent sonda = new Agent();
		contenedor.acceptNewAgent(nombre, sonda).start();
		if (tipos.length > 0) {
			DFAgentDescription dfd = new DFAgentDescription();
			dfd.setName(sonda.getAID());
			for (String tipo : tipos) {
				ServiceDescription sd = new ServiceDescription();
				sd.setType(tipo);
				sd.setName(nombre + "-" + tipo);
				dfd.addServices(sd);
			}
			DFService.register(sonda, dfd);
		}
		return sonda;
	}

	static void enviar(Agent de, int performativa, String contenido, String a) {
		ACLMessage mensaje = new ACLMessage(performativa);
		mensaje.setContent(contenido);
		mensaje.addReceiver(new AID(a, AID.ISLOCALNAME));
		de.send(mensaje);
	}

	static ACLMessage recibir(Agent sonda, int performativa) {
		ACLMessage mensaje = sonda.blockingReceive(MessageTemplate.MatchPerformative(performativa), 40000);
		assertNotNull(sonda.getLocalName() + " no recibió " + ACLMessage.getPerformative(performativa), mensaje);
		return mensaje;
	}

	/* Espera a que el agente esté, o ya no esté, registrado como invitado en las páginas amarillas */
	static void esperarRegistro(Agent sonda, String nombre, boolean registrado) throws Exception {
		DFAgentDescription plantilla = new DFAgentDescription();
		ServiceDescription sd = new ServiceDescription();
		sd.setType("InvitadoEnLaFiesta");
		plantilla.addServices(sd);
		for (int intentos = 0; ; intentos++) {
			boolean esta = false;
			for (DFAgentDescription d : DFService.search(sonda, plantilla)) esta |= d.getName().getLocalName().equals(nombre);
			if (esta == registrado) return;
			if (intentos == 50) fail(nombre + (registrado ? " no se registró" : " sigue registrado"));
			Thread.sleep(100);
		}
	}

	String consola() {
		synchronized (salida) { return salida.toString(StandardCharsets.UTF_8); }
	}

	int veces(String texto) {
		return consola().split(java.util.regex.Pattern.quote(texto), -1).length - 1;
	}

	/* Espera a que la consola muestre el texto, a lo sumo los segundos dados */
	void esperar(String texto, int segundos) throws InterruptedException {
		for (long fin = System.currentTimeMillis() + segundos * 1000L; veces(texto) == 0; Thread.sleep(100)) {
			if (System.currentTimeMillis() > fin) fail("La consola no mostró «" + texto + "» en " + segundos + " s");
		}
	}

	public void close() throws Exception {
		contenedor.kill();
		// JADE cierra su puerto poco después; la plataforma siguiente de esta JVM no arranca antes
		for (int i = 0; i < 100; i++) {
			try (ServerSocket libre = new ServerSocket(puerto, 1, InetAddress.getLoopbackAddress())) { break; }
			catch (IOException ocupado) { Thread.sleep(100); }
		}
		System.setOut(CONSOLA);
	}
}
