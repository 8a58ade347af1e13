package agents;

import jade.core.Agent;
import jade.core.behaviours.Behaviour;
import jade.core.behaviours.SimpleBehaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

/* 
* Clase Cocina
*/

public class Cocina extends Agent {
	/**
	 * Only the host's end-of-party INFORM matches, and it closes the kitchen.
	 */
	private MessageTemplate mtFinFiesta = MessageTemplate.and(
			MessageTemplate.MatchPerformative(ACLMessage.INFORM),
			MessageTemplate.MatchContent("FinFiesta")
		);

	private MessageTemplate mtRecargaBandeja = MessageTemplate.MatchPerformative(ACLMessage.QUERY_IF);
	
	protected void setup() {
		System.out.println("[Cocina.setup()]: " + getLocalName() + " preparada.");

		// Registrar el agente en las páginas amarillas 
		DFAgentDescription dfd = new DFAgentDescription(); 
		dfd.setName(getAID());
		ServiceDescription sd = new ServiceDescription();
		sd.setType("Cocina"); //Servicio: Cocina
		sd.setName(getName());
		dfd.addServices(sd);
		try {
			DFService.register(this, dfd);
		}catch (FIPAException fe) {
			fe.printStackTrace();
		}

		addBehaviour(new ReponerBandeja()); //Añade el comportamiento para reponer la bandeja de los camareros
		addBehaviour(new FinFiesta()); //Añade el comportamiento para finalizar la fiesta
	}

	/* 
	* Borrado del agente del sistema
	*/

	public void takeDown(){

		System.out.println("[Cocina.takeDown()]: " + getLocalName() + " cerrada.");
		// Deregistering keeps the host's and the waiters' Cocina searches from returning a closed
		// kitchen.
		try {  DFService.deregister(this);  }
		catch (FIPAException fe) { fe.printStackTrace(); }

	}

	/* 
	* Comportamiento para reponer la bandeja
	*/
	
	public class ReponerBandeja extends Behaviour {
		private String[] comidas = {"Foie", "Caviar","Trufa","Jamón","Cerveza","Champagne","Vino"};	
		public void action() {
			
			// Takes every QUERY_IF; those whose content is not Rellenar are consumed and ignored.
			ACLMessage msg = receive(mtRecargaBandeja); //Recibe un mensaje

			if (msg != null) {
				System.out.println("[Cocina/ReponerBandeja]: " + getLocalName() + " rellena bandeja.");
				if (msg.getPerformative() == (ACLMessage.QUERY_IF))
					if(msg.getContent().equals("Rellenar")) { //Si debe rellenar, rellena con 10 comidas aleatorias
						ACLMessage reply = msg.createReply();
						reply.setPerformative(ACLMessage.QUERY_REF);
						String nuevaBandeja = "";
						for (int i = 0; i < 10; i++){
							// Each pick is prefixed by a space, so the parsed tray is an empty
							// item plus only the first nine foods: " Vino Foie ..." gives "",
							// Vino, Foie, and so on. The index runs from 0 to 6.
							nuevaBandeja += " " + comidas[(int) (Math.random() * comidas.length)];
						}
						reply.setContent(nuevaBandeja);
						send(reply);			

					}
			}
		}
		public boolean done() {
				return false;
		}
	}

	/* 
	* Comportamiento para finalizar la fiesta
	*/

	public class FinFiesta extends SimpleBehaviour{

		public void action(){

			ACLMessage msg = receive(mtFinFiesta); //Recibe un mensaje

			if (msg != null) {
				// Deleting the agent stops this behaviour too, so done never needs to return true.
				myAgent.doDelete();
			}
		}

		public boolean done(){
			return false;
		}
	}
}
