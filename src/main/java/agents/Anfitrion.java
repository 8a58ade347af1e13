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
* Clase Anfitrion
*/

public class Anfitrion extends Agent {
	private int numInvitadosMax = 4;
	private int numInvitados = 0;
	
	private MessageTemplate mtSaludo = MessageTemplate.and(
			MessageTemplate.MatchPerformative(ACLMessage.INFORM),
			MessageTemplate.MatchContent("Hola"));
	
	private MessageTemplate mtDespedida = MessageTemplate.and(
			MessageTemplate.MatchPerformative(ACLMessage.INFORM),
			MessageTemplate.MatchContent("Adios"));
	
	/**
	 * Any QUERY_IF counts as a food offer; the waiters send their tray this way.
	 */
	private MessageTemplate mtComiendo = MessageTemplate.MatchPerformative(ACLMessage.QUERY_IF);
	
	private String[] alimentado = new String[0];
	private boolean fiestaempezada = false;
	private boolean avisados = false;
	
	protected void setup(){
		System.out.println("[Anfitrion.setup()]: Entra el anfitrión.");
		
		// Registrar el agente en las páginas amarillas 
		DFAgentDescription dfd = new DFAgentDescription(); 
		dfd.setName(getAID());
		ServiceDescription sd = new ServiceDescription();
		// The waiter finds the host through this service type and takes the first match.
		sd.setType("Anfitrion"); //Servicio: Anfitrion
		sd.setName(getName());
		dfd.addServices(sd);
		try {
			DFService.register(this, dfd);
		}catch (FIPAException fe) {
			fe.printStackTrace();
		}
        
		addBehaviour(new DevolverSaludo()); //Añade el comportamiento para recibir saludos y despedidas
		addBehaviour(new TodosEnLaFiesta()); //Añade el comportamiento para detectar cuando todos están en la fiesta
		addBehaviour(new Comiendo()); //Añade el comportamiento para comer
		addBehaviour(new FinFiesta()); //Añade el comportamiento para acabar la fiesta
	}

	protected void takeDown(){
        System.out.println("[Anfitrion.takeDown()]: Sale el anfitrión.");
        try { DFService.deregister(this); }
        catch (FIPAException fe) {fe.printStackTrace();}
    }

	/* 
	* Comportamiento para recibir saludos y despedidas
	*/

	private class DevolverSaludo extends Behaviour{

		public void action(){

			// The greeting and the farewell are both polled in the same pass, so one pass can
			// count an arrival and a departure.
			ACLMessage msg = receive(mtSaludo); //Recibe el saludo
			if (msg != null) {
				System.out.println("[Anfitrion/DevolverSaludo]: " + this.getAgent().getLocalName() + ": Bienvenido seas, " + msg.getSender().getLocalName() + ".");
				numInvitados++;
			}

			msg = receive(mtDespedida); //Recibe la despedida
			if (msg != null) {
				System.out.println("[Anfitrion/DevolverSaludo]: " + this.getAgent().getLocalName() + ": Lástima, " + msg.getSender().getLocalName() + " ¿te vas ya?");
				ACLMessage reply = msg.createReply();
				reply.setPerformative(ACLMessage.INFORM);
				reply.setContent("Adios");
				send(reply);
				numInvitados--;
			}
			
			
		}

		public boolean done(){
			return false;
		}
	}

	/* 
	* Comportamiento que detecta cuando todos los invitados están en la fiesta
	*/

	private class TodosEnLaFiesta extends Behaviour{
		
		private boolean end = false;

		public void onStart(){
		}

		public void action(){

			if (numInvitados == numInvitadosMax){ //Comprueba el número de invitados

				ACLMessage mensaje = new ACLMessage(ACLMessage.INFORM); //Crea un mensaje
				mensaje.setContent("todosenlafiesta"); //Define el contenido
				mensaje.setSender(getAID()); //Define el remitente

				//Búsqueda de invitados en las páginas amarillas
				DFAgentDescription template = new DFAgentDescription(); 
				ServiceDescription sd = new ServiceDescription();
				sd.setType("InvitadoEnLaFiesta");
				template.addServices(sd);
				try {
					// Only agents registered as InvitadoEnLaFiesta at this moment receive the
					// notice.
					DFAgentDescription[] result = DFService.search(myAgent, template);

					for (int i=0; i<result.length; i++){
						mensaje.addReceiver(result[i].getName());
					}
				}
				catch (FIPAException fe){fe.printStackTrace();}

				send(mensaje);

				System.out.println("[Anfitrion/TodosEnLaFiesta]: " + this.getAgent().getLocalName() + ": ¡Ya estamos todos en la fiesta!");
				
				// This is set only after everyone has arrived; until then an empty room does not
				// end the party.
				fiestaempezada = true;
			}


		}

		public boolean done(){
			// The behaviour ends in the same pass that sends the announcement, so it goes out only
			// once.
			if (numInvitados == numInvitadosMax) {return true;}
			else return false;
		}
	}

	/* 
	* Comportamiento para comer
	*/

	private class Comiendo extends CyclicBehaviour{

		public void action(){

			ACLMessage mensaje = receive(mtComiendo); //Recibe un mensaje

			if (mensaje != null){

				String[] bandeja = StringToArray(mensaje.getContent());
				ACLMessage reply = mensaje.createReply(); //Crea una respuesta
				reply.setPerformative(ACLMessage.QUERY_REF);

				// Zero guests only ends things once the party has started, so offers made before
				// anyone arrives are still answered. The FinFiesta reply makes the waiter leave,
				// and the host then deletes itself.
				if (numInvitados == 0 && fiestaempezada){
					reply.setContent("FinFiesta");
					System.out.println("[Anfitrion/Comiendo]: " + this.getAgent().getLocalName() + ": ¿Que haces aqui? Puedes irte a casa.");
					send(reply);
					myAgent.doDelete();
				}

				else{

					Random rand = new Random();
					if (bandeja.length>0){
						
						int value = rand.nextInt(bandeja.length); //Comida aleatoria
						String comida = bandeja[value];
						// Unused slots are null, so a null pick falls back to the first item,
						// which can itself be the empty leading item.
						if (comida == null) comida = bandeja[0];

						// An empty item comes from a leading or doubled space. Sending it back
						// declines the food, but the waiter still removes that slot.
						if (comida != ""){

							reply.setContent(comida); //Define el contenido
							send(reply);
							System.out.println("[Anfitrion/Comiendo]: " + this.getAgent().getLocalName() + ": Muy amable, tomaré " + comida + ".");
						
							alimentado = actualizarAlimentado(alimentado, comida); //Actualiza el alimentado
						}

						else{
							System.out.println("[Anfitrion/Comiendo]: " + this.getAgent().getLocalName() + ": He de cuidar mi línea.");
							reply.setContent(comida); //Define el contenido
							send(reply);
						}
							
						
					}
				}
			}
		}
	}

	/* 
	* Comportamiento para acabar la fiesta
	*/

	private class FinFiesta extends Behaviour{

		public void action(){

			// avisados limits the kitchen notice to a single send. This needs at least one agent
			// registered as Cocina; with none, result[0] throws outside the FIPAException catch.
			if (fiestaempezada && numInvitados==0 && !avisados) {

				System.out.println("[Anfitrion/FinFiesta]: " + this.getAgent().getLocalName() + ": Se acabó la fiesta, podeis retiraros.");
				
				// Búsqueda del cocinero en las páginas amarillas
				DFAgentDescription template = new DFAgentDescription(); 
				ServiceDescription sd = new ServiceDescription();
				sd.setType("Cocina");
				template.addServices(sd);
				try { 
					DFAgentDescription[] result = DFService.search(myAgent, template);
					AID cocinero = result[0].getName();

					//Se envía el mensaje
					ACLMessage mensaje = new ACLMessage(ACLMessage.INFORM); 
					mensaje.setContent("FinFiesta");
					mensaje.setSender(getAID());
					mensaje.addReceiver(cocinero);
					send(mensaje);

				}
				catch (FIPAException fe){fe.printStackTrace();}

				avisados = true;
			}

		}

		public boolean done(){
			return false;
		}
	}

	/* 
	* Actualiza el array de alimentados
	*/

	public String[] actualizarAlimentado(String[] anteriores, String nueva){
		int i = 0;
		String[] resultado = new String[anteriores.length+1];
			// Copies by position, so null entries stay null. Example: [Vino] plus Trufa gives
			// [Vino, Trufa].
			for (String elemento : anteriores) {
				if (elemento != null) {
					resultado[i] = elemento;
				}
				i++;
			}
	
			resultado[anteriores.length] = nueva;
			return resultado;
	}

	/* 
	* Convierte el contenido de un mensaje en un array para ser leído
	*/

	public String[] StringToArray(String s){

		// Separar string por espacios
		String actual = "";
		String[] resultado = new String[10];
		int i = 0;
		// Each space closes one item, so text after the last space is dropped: " Foie Vino " gives
		// "", Foie, Vino, then nulls. At most 10 spaces fit; an eleventh would index past the
		// array.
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
}
