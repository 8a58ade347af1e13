package agents;

import static org.junit.Assert.assertEquals;

import jade.core.Agent;
import jade.lang.acl.ACLMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class InvitadoTest {

	/* Trabajo 6, y del invitado los trabajos 3 y 5: toma un plato de la bandeja o declina el elemento
	   vacío, y cuando ha comido más que su hambre y la fiesta ha empezado se despide y se va */
	@Test
	public void elInvitadoSaciadoSeVaCuandoLaFiestaHaEmpezado() throws Exception {
		try (Fiesta fiesta = new Fiesta()) {
			fiesta.agente("anfitrion", Anfitrion.class);
			Agent[] otros = AnfitrionTest.invitados(fiesta, 3);
			Agent camarero = fiesta.sonda("camarero");
			fiesta.agente("invitado", Invitado.class);
			fiesta.esperar("anfitrion: Bienvenido seas, invitado.", 40);
			Matcher hambre = Pattern.compile("invitado ha llegado a la fiesta. \\[hambre\\((\\d)\\)\\]").matcher(fiesta.consola());
			hambre.find();

			Fiesta.enviar(camarero, ACLMessage.QUERY_IF, " ", "invitado");
			assertEquals("", Fiesta.recibir(camarero, ACLMessage.QUERY_REF).getContent());
			String comido = "";
			for (int i = 0; i <= Integer.parseInt(hambre.group(1)); i++) {
				Fiesta.enviar(camarero, ACLMessage.QUERY_IF, "Foie ", "invitado");
				assertEquals("Foie", Fiesta.recibir(camarero, ACLMessage.QUERY_REF).getContent());
				comido += " Foie";
			}
			Thread.sleep(500);
			assertEquals("saciado, pero la fiesta no ha empezado", 0, fiesta.veces("Buena fiesta"));

			for (Agent otro : otros) AnfitrionTest.llega(fiesta, otro);
			fiesta.esperar("anfitrion: Lástima, invitado ¿te vas ya?", 10);
			fiesta.esperar("Se va el invitado invitado y ha comido: " + comido + ".", 10);
			Fiesta.esperarRegistro(camarero, "invitado", false);
		}
	}

	/* El anfitrión contesta la despedida tarde: el invitado espera su respuesta y se va */
	@Test
	public void elInvitadoEsperaLaRespuestaTardiaDelAnfitrion() throws Exception {
		try (Fiesta fiesta = new Fiesta()) {
			Agent anfitrion = fiesta.sonda("anfitrion", "Anfitrion");
			Agent camarero = fiesta.sonda("camarero");
			fiesta.agente("invitado", Invitado.class);
			for (int i = 0; i < 6; i++) {
				Fiesta.enviar(camarero, ACLMessage.QUERY_IF, "Foie ", "invitado");
				Fiesta.recibir(camarero, ACLMessage.QUERY_REF);
			}
			Fiesta.enviar(anfitrion, ACLMessage.INFORM, "todosenlafiesta", "invitado");
			assertEquals("Hola", Fiesta.recibir(anfitrion, ACLMessage.INFORM).getContent());
			assertEquals("Adios", Fiesta.recibir(anfitrion, ACLMessage.INFORM).getContent());
			Thread.sleep(500);
			Fiesta.enviar(anfitrion, ACLMessage.INFORM, "Adios", "invitado");
			fiesta.esperar("Se va el invitado invitado", 10);
		}
	}
}
