package agents;

import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.Behaviour;
import jade.core.behaviours.CyclicBehaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.util.Random;

/* 
* Clase Camarero
*/

public class Camarero extends Agent{
	private String comidasServidas = "";
	private String[] bandeja = new String[0];

	protected void setup() {
		System.out.println("[Camarero.setup()]: Camarero preparado para trabajar.");

		// Registrar el agente en las páginas amarillas 
		DFAgentDescription dfd = new DFAgentDescription(); 
		dfd.setName(getAID());
		ServiceDescription sd = new ServiceDescription();
		sd.setType("Camarero"); //Servicio: Camarero
		sd.setName(getName());
		dfd.addServices(sd);
		try {
			DFService.register(this, dfd);
		}catch (FIPAException fe) {
			fe.printStackTrace();
		}

		addBehaviour(new RellenarEnCocina()); //Añade el comportamiento para rellenar en la cocina
		addBehaviour(new OfrecerComida()); //Añade el comportamiento para ofrecer comida
	}

	/* 
	* Borrado del agente del sistema
	*/

	public void takeDown(){
		System.out.println("[Camarero.takeDown()]: Camarero: He servido: " + comidasServidas + ".");
		System.out.println("[Camarero.takeDown()]: Camarero se retira.");
		try { DFService.deregister(this); }
		catch (FIPAException fe) { fe.printStackTrace(); }
	}

	/* 
	* Comportamiento para rellenar en la cocina
	*/

	private class RellenarEnCocina extends Behaviour{

		public void action(){

			// Only an empty tray triggers a refill, and the refill replaces the whole tray.
			if (bandeja.length == 0){

				// Búsqueda del cocinero en las páginas amarillas
				DFAgentDescription template = new DFAgentDescription(); 
				ServiceDescription sd = new ServiceDescription();
				sd.setType("Cocina");
				template.addServices(sd);
				try { 
					DFAgentDescription[] result = DFService.search(myAgent, template);
					AID cocinero = result[0].getName();
				
					//Se envía el mensaje
					ACLMessage mensaje = new ACLMessage(ACLMessage.QUERY_IF); 
					mensaje.setContent("Rellenar");
					mensaje.setSender(getAID());
					mensaje.addReceiver(cocinero);
					send(mensaje);

					//Se espera a la respuesta
					ACLMessage msg = blockingReceive(13);
		
					if (msg != null && msg.getSender().equals(cocinero)) {
						bandeja = StringToArray(msg.getContent());
					}
		
				} 
				catch (FIPAException fe){fe.printStackTrace();}
				System.out.print("[Camarero/RellenarEnCocina]: El contenido de la bandeja del camarero es: ");
				for (String s : bandeja){
					System.out.print(s + " ");
				}
				System.out.println(".");
					
			}
		}

		public boolean done() {
			return false;
		}
	}

	/* 
	* Comportamiento para ofrecer comida
	*/

	public class OfrecerComida extends CyclicBehaviour {
		public void action(){

			if (bandeja.length != 0){

				// Pauses the whole agent, including the refill behaviour, for up to 4 seconds.
				myAgent.doWait(4000); //Espera antes de ofrecer

				ACLMessage mensaje = new ACLMessage(ACLMessage.QUERY_IF);
				
				String content = "";
				for (String s : bandeja){
					// Every item gets a trailing space so the receiver's parser keeps the last
					// one: ["", Foie, Vino] becomes " Foie Vino ".
					content += s + " ";
				}
				mensaje.setContent(content); //Define el contenido
				mensaje.setSender(getAID()); //Define el remitente
				AID presente = new AID();

				// Búsqueda del destinatario
				DFAgentDescription template = new DFAgentDescription(); 
				ServiceDescription sd = new ServiceDescription();

				// About 80% of offers go to a random guest; the rest go to the host.
				if (Math.random() < 0.8){ //Invitados
					sd.setType("InvitadoEnLaFiesta");
					template.addServices(sd);
					try {
						DFAgentDescription[] result = DFService.search(myAgent, template);

						
						if (result.length > 0){
							Random rand = new Random();
							int value = rand.nextInt(result.length); //Invitado aleatorio
							presente = result[value].getName();
							System.out.print( "[Camarero/OfrecerComida]: " + this.getAgent().getLocalName() + " ofrece a " + result[value].getName().getLocalName() + " : ");
							for (String s : bandeja){
								System.out.print(s + " ");
							}
							System.out.println(".");
						}
					} catch (FIPAException fe){fe.printStackTrace();}
				} else{ //Anfitrion
					sd.setType("Anfitrion");
					template.addServices(sd);
					try {
						DFAgentDescription[] result = DFService.search(myAgent, template);

						// Takes the first agent registered as Anfitrion.
						presente = result[0].getName();
						System.out.print( "[Camarero/OfrecerComida]: " + this.getAgent().getLocalName() + " ofrece a " + presente.getLocalName() + " : ");
						for (String s : bandeja){
							System.out.print(s + " ");
						}
						System.out.println(".");
					} 
					catch (FIPAException fe) {fe.printStackTrace();}
				}
				
				mensaje.addReceiver(presente); //Añade el destinatario
				send(mensaje); //Manda el mensaje

				// Waits up to 4 seconds for the answer of the agent the tray was offered to. A miss
				// skips this turn with the tray unchanged.
				ACLMessage msg = blockingReceive(MessageTemplate.MatchSender(presente), 4000);
				if (msg == null || !msg.getSender().equals(presente)) {
					return;
				}

				// The host answers FinFiesta once the party is over, and the waiter leaves on it.
				if (msg.getContent().equals("FinFiesta")) {
					myAgent.doDelete();
					return;
				}

				// Actualiza la bandeja tras servir

				String comida = msg.getContent();
				bandeja = bandejaActualizada(msg.getContent(), bandeja);
				// comidasServidas starts empty, so the final log reads ", Foie, Vino".
				comidasServidas = comidasServidas + ", " + comida;
			}
		}
	}

	/* 
	* Actualiza el contenido de las comidas que han sido servidas hasta ahora
	* @param primera: Array con las comidas servidas hasta ahora
	* @param segunda: Array con las comidas que se han servido en el último turno
	* @return: Array con las comidas servidas hasta ahora, incluyendo las del último turno
	*/

	public String[] actualizarServidas(String[] primera, String[] segunda){
		int i = 0;
		String[] resultado = new String[primera.length+segunda.length];
		// Keeps the order: [a] and [b, c] give [a, b, c].
		System.arraycopy(primera, 0, resultado, 0, primera.length);
		for (String elemento : segunda) {
			resultado[primera.length+i] = elemento;
			i++;
		}
		return resultado;
	}

	/* 
	* Convierte el contenido del mensaje en un array para ser leído
	*/

	public String[] StringToArray(String s){
		String actual = "";
		String[] resultado = new String[10];
		int i = 0;
		for (char c : s.toCharArray()){
			if (c == ' '){
				resultado[i] = actual;
				actual = "";
				i++;
			} else{
				actual += c;
			}
		}
		return resultado;

	}

	/* 
	* Actualiza la bandeja tras servir
	*/

	private String[] bandejaActualizada(String s, String[] original){
		int i = 0;
		boolean encontrado = false;
	
		// Tamaño bandeja actualizada: original.length - 1
	
		if (original.length != 0){
			// The result is always one shorter, and only the first non-null match of s is removed:
			// ["", Foie, Vino, Foie] minus Foie gives ["", Vino, Foie]. s must be among the
			// non-null items, or a full tray overruns by one.
			String[] resultado = new String[original.length-1];
			for (String elemento : original){
				if (elemento != null){
					if(!elemento.equals(s) || encontrado){
						resultado[i] = elemento;
						i++;
					}
					else encontrado = true;
				}
			}
			return resultado;
		}
		else{
			return new String[0];
		}
	
	}
}
