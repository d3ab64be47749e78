package fr.cyrarel.network.udp;

/**
 * Definition de la partie connection IO sur le reseau
 * Classe generale
 *
 */
public abstract class NetworkService {

	/**
	 * The default ignores the provider; only services that send ids need to override it.
	 */
	public void setIdProvider(IdProvider idProvider) { };

	public abstract boolean initialize(NetworkIO networkIO);

	public abstract boolean update();

	public abstract void dispose();

}
