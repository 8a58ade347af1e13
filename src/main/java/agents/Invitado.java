package agents;

import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.Behaviour;
import jade.core.behaviours.CyclicBehaviour;
import jade.core.behaviours.OneShotBehaviour;
import jade.core.behaviours.SimpleBehaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.util.Random;

/**
	Agente invitado de la fiesta.
	
	El invitado irrumpirá en la fiesta después de esperar un tiempo aleatorio.
	Al llegar anuncia su llegada a los demás invitados y al anfitrión.
	El resto de participantes saluda a la recíen llegada.
	Después empezará a participar en la fiesta tomando la comida que le es ofrecida.
	Si ya ha comido lo sulficiente se despede de la fiesta.
**/
public class Invitado extends Agent {
	
	private boolean fiestaempezada = false;
	private String[] alimentado={};
	
	// Plantillas de patrones que esta clase asociará a los comportamientos
	private MessageTemplate mtComiendo = MessageTemplate.MatchPerformative(ACLMessage.QUERY_IF);
	private MessageTemplate mtResponderSaludo = MessageTemplate.and(
			MessageTemplate.MatchPerformative(ACLMessage.INFORM),
			MessageTemplate.MatchContent("Hola"));
	private MessageTemplate mtComienzo = MessageTemplate.and(
			MessageTemplate.MatchPerformative(ACLMessage.INFORM),
			MessageTemplate.MatchContent("todosenlafiesta"));
	
	// Genera una nuemero entre 3 y 5.
	// Este numero se interpreta como el numero mínimo de platos
	// que necesita el invitado para quedar satisfecho.
	Random rand = new Random();
	/**
	 * This gives a value from 3 to 5, so a guest leaves after 4 to 6 dishes.
	 */
	private int hambre = rand.nextInt(3)+3;

	

	// Todo agente debe implementar el método setup.
	// En este método estableceremos los comportamientos
	// que tendrán cada uno de nuestros invitados.
	protected void setup(){
		
		// Mensaje de comprobación
		System.out.println("[Invitado.setup()]: El invitado "+getLocalName()+" esta preparado para ir a la fiesta.");
		
		// Esperamos un tiempo aleatorio entre 10 y 25 segundos
		// Para que los invitados irrumpan el la fiesta por separado.
		Random rand = new Random();
		// This pauses for 10000 to 24999 ms. No behaviour is added until it returns, so incoming
		// messages wait in the queue.
		this.doWait(10000 + rand.nextInt(15000));
		
		// Añadimos los comportamientos que definirá a cada agente invitado.
		this.addBehaviour(new Saludar());
		this.addBehaviour(new Comiendo());
		this.addBehaviour(new responderSaludo());
		this.addBehaviour(new ComienzoDeFiesta());
		this.addBehaviour(new Despedida());
		
		
	} // FIN de setup
	

	protected void takeDown(){
		
		System.out.print("[Invitado.takeDown()]: Se va el invitado "+getLocalName()+" y ha comido: ");
		for(String s : alimentado){
			System.out.print(" "+s);
		}
		System.out.println(".");
		
		/*Deregister from the yellow pages*/
		try{
			// This removes the registration made in Saludar.onEnd. takeDown runs after doDelete.
			DFService.deregister(this);
		}catch(FIPAException fe){
			fe.printStackTrace();
		}
		
	}
	
	/**
		Comportamiento de saludar: 
		Se ejecuta al llegar a la fiesta, el invitado saluda con un mensaje Hola
		a los invitados ya presentes y al anfitrión.
	**/
	private class Saludar extends OneShotBehaviour {
		
		public void onStart(){
			
			System.out.println("[Invitado/Saludar.onStart()]: Invitado "+getLocalName()+" ha llegado a la fiesta. [hambre("+hambre+")]");
			
		}
		
		public void action(){
			
			/* Creamos un mensaje para saludar a los asistentes a la fiesta */

			ACLMessage mensaje = new ACLMessage( ACLMessage.INFORM );
			mensaje.setContent("Hola");
			mensaje.setSender( getAID() );
				
			/* Obtenemos los AIDs de los invitados que están en la fiesta*/

			DFAgentDescription[] result;
			DFAgentDescription template = new DFAgentDescription();
			ServiceDescription sd = new ServiceDescription();
			sd.setType( "InvitadoEnLaFiesta" );
			template.addServices(sd);
			try{	
				// The search runs before this guest registers in onEnd, so the greeting never
				// includes the guest itself.
				result = DFService.search(myAgent, template);
				for (int i=0; i < result.length; i++){
					mensaje.addReceiver(result[i].getName());
				}	
			}catch (FIPAException fe) {
				fe.printStackTrace();
			}
				
			/* Obtenenemos el AID del anfitrion*/
			template = new DFAgentDescription();
			sd = new ServiceDescription();
			sd.setType( "Anfitrion" );
			template.addServices(sd);
			try{	
				result = DFService.search(myAgent, template);
				for (int i=0; i < result.length; i++){
					mensaje.addReceiver(result[i].getName());
				}	
			}catch (FIPAException fe) {
				fe.printStackTrace();
			}

			/* Saludamos a todos enviando el mensaje*/

			System.out.println("[Invitado/Saludar]: "+getLocalName()+": ¡Hola a todos!");		
			send(mensaje);
			
		} 
		

		// Añadimos nuestro agente como invitado en las paginas amarillas (DFService).
		public int onEnd(){
			
			// This registers the guest only after the greeting is sent, so guests who arrive later
			// greet it.
			DFAgentDescription dfd = new DFAgentDescription();
			dfd.setName(getAID() );
			ServiceDescription sd = new ServiceDescription();
			sd.setType( "InvitadoEnLaFiesta" );
			sd.setName(myAgent.getName());
			dfd.addServices(sd);
			try {
				DFService.register(myAgent, dfd );
			}catch(FIPAException fe) {
				fe.printStackTrace();
			}
			
			return 0;
		}
	}
	

	/**
		Comportamiento para recibir una peticion de servir
		por parte del anfitrion y decidir que quiere comer.
		Responderá pidiendo un plato o indicando que no quiere ninguno.
	**/
	private class Comiendo extends CyclicBehaviour{
		
		public void action() {

			// Nos comunican que podemos servirnos.
			ACLMessage mensaje = receive(mtComiendo);
			if(mensaje != null){
				
				// Obtenemos la bandeja de platos.
				String [] bandeja = StringToArray(mensaje.getContent());
				
				// Respondemos con el plato elegido, o con un contenido
				// vacío si no queremos ninguno.
				ACLMessage reply = mensaje.createReply();
				// The reply always uses QUERY_REF. Its content is the chosen dish or empty.
				reply.setPerformative(ACLMessage.QUERY_REF);
				
				// Seleccionamos un plato al azar.
				Random rand = new Random();
				// An empty tray sends no reply.
				if(bandeja.length>0){
					int value = rand.nextInt(bandeja.length);
					String comida = bandeja[value];
					// Slots that StringToArray did not fill are null, so a null pick falls back to
					// the first dish.
					if(comida==null) comida = bandeja[0];
					if(comida != ""){
						// Hemos podido servirnos.
						reply.setContent(comida);
						send(reply);
						System.out.println("[Invitado/Comiendo]: "+getLocalName()+": Tomaré "+comida+", por favor.");
						// The dish is recorded only when it is requested.
						alimentado = actualizarAlimentado(alimentado, comida);
					}
					else {
						// No hay plato elegido, lo indicamos con un contenido vacío.
						System.out.println("[Invitado/Comiendo]: "+getLocalName()+": No me apetece tomar nada ahora, gracias.");
						reply.setContent(comida);
						send(reply);
					}
				}
				
				
			}
		}
	}
	

	/**
		Comportamiento para responder a un saludo
	**/
	private class responderSaludo extends jade.core.behaviours.Behaviour {

		public void action() {
			
			ACLMessage mensaje = receive(mtResponderSaludo);
			if(mensaje != null){				
				
				// Saludamos de vuelta.
				System.out.println("[Invitado/responderSaludo]: "+getLocalName()+": Hola, "+mensaje.getSender().getLocalName()+".");

			}
			
		}
		/**
		 * This never finishes, and action does not block, so it keeps polling for greetings.
		 */
		public boolean done() {return false;}
	}


	/**
		Comportamiento que espera el aviso de que la fiesta ha comenzado.
	**/
	private class ComienzoDeFiesta extends jade.core.behaviours.SimpleBehaviour {

		public void action() {
			
			// Esperamos el mensaje que indica que todos están en la fiesta.
			ACLMessage mensaje = receive(mtComienzo);
			if(mensaje != null){				
					// Once this is set, done() ends this behaviour, and Despedida may start
					// checking the guest's hunger.
					fiestaempezada = true;
			}
		}
		
		public boolean done(){
			return fiestaempezada;
		}
		
	}
	
	
	/**
		Comportamiento para que el agente ya comido abandone la fiesta.
	**/
	private class Despedida extends jade.core.behaviours.Behaviour {
		
		private boolean enviado = false;

		public void action() {
			
			/*Obtenemos el AID del anfitrion*/
			DFAgentDescription[] result;
			DFAgentDescription template;
			ServiceDescription sd;

			// Cuando vayamos a despedirnos
			if( (alimentado.length > hambre) && fiestaempezada && !enviado ){
				template = new DFAgentDescription();
				sd = new ServiceDescription();
				sd.setType( "Anfitrion" );
				template.addServices(sd);

				try{	
					result = DFService.search(myAgent, template);
					AID anfitrion = result[0].getName();

					// Enviamos al anfitrion un mesaje para que nos deje salir.
					ACLMessage mensaje = new ACLMessage( ACLMessage.INFORM );
					mensaje.setContent("Adios");
					mensaje.setSender( getAID() );
					mensaje.addReceiver(anfitrion);
					
					// Indicamos que ya hemos enviado el mensaje.
					send(mensaje);
					// This is set right after sending, so "Adios" goes out at most once. The agent
					// is deleted when the host's reply arrives below.
					enviado = true;

					System.out.println("[Invitado/Despedida]: "+getLocalName()+": Buena fiesta, nos vemos!");
					
					// Esperamos la respuesta del anfitrión antes de salir.
					ACLMessage msg = blockingReceive(MessageTemplate.MatchSender(anfitrion));
					if(msg != null){
						if(msg.getSender().equals(anfitrion)){
							System.out.println("[Invitado/Despedida]: "+getLocalName()+": Si, ya he comido suficiente. Adios.");
							myAgent.doDelete();
						}
					}

				}catch(FIPAException fe){
					fe.printStackTrace();
				}
			}
		}

		/**
		 * This stays scheduled after doDelete is requested. The enviado flag prevents a second
		 * farewell.
		 */
		public boolean done() {return false;}
		
	}
	

	/**
	 *	Función para actualizar el estado alimentado del invitado.
	**/
	public String[] actualizarAlimentado(String [] alimentadoActual, String comida){
		int i = 0;
		// Each call builds a new array one longer than the input. For example, ["pan"] plus "sopa"
		// gives ["pan","sopa"].
		String[] resultado = new String[alimentadoActual.length+1];
		
		for(String s : alimentadoActual) {
			// Null entries are copied as null, and positions stay aligned.
			if(s != null) resultado[i] = s;
			i++;
		}
		resultado[alimentadoActual.length] = comida;
		return resultado;
	}


		
	/**
		Función para convertir un mensaje de texto a un array de textos.
	**/
	public String[] StringToArray(String s){
		String actual = "";
		String[] resultado =  new String[10];
		int i = 0;
		// Each space closes a word, so "pan sopa " gives ["pan","sopa"] followed by eight nulls.
		// Text after the last space is never stored, so "pan sopa" gives only ["pan"]. Unused
		// slots stay null.
		for(char c : s.toCharArray()){
			if(c==' '){
				resultado[i] = actual;
				actual = "";
				i++;
			}
			else{
				actual = actual+c;
			}
		}
		return resultado;
	}


} // FIN de Clase Invitado
