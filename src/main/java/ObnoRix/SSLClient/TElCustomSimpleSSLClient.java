/*
 * Wraps an SSL/TLS engine (FClient) so that a caller can open a connection and then send and read
 * application data through blocking calls. The constructor binds the engine's send, receive, data
 * and certificate callbacks to this object's do* and handle* methods. With the internal socket on,
 * those methods move bytes over FSocket; with it off, they forward to the user's OnSend and
 * OnReceive handlers. Decrypted data from the engine is appended to FDataBuf/FDataLen, which
 * receiveData and canReceive drain. open must run before data is sent or read: it connects the
 * socket, starts or resumes the handshake and pumps the message loop until the engine is active or
 * an error code is stored.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.ArrayList;
import ObnoRix.Base.EElSocketError;
import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElClientSocketBinding;
import ObnoRix.Base.TElCustomCertStorage;
import ObnoRix.Base.TElDNSPublicKeyRecord;
import ObnoRix.Base.TElDNSResourceRecordSet;
import ObnoRix.Base.TElDNSSettings;
import ObnoRix.Base.TElMessageLoopEvent;
import ObnoRix.Base.TElPortKnock;
import ObnoRix.Base.TElSocket;
import ObnoRix.Base.TElSocketSettings;
import ObnoRix.Base.TElStringList;
import ObnoRix.Base.TElX509Certificate;
import ObnoRix.Base.TElX509CertificateValidateResult;
import ObnoRix.Base.TNotifyEvent;
import ObnoRix.Base.TSBBaseObject;
import ObnoRix.Base.TSBBoolean;
import ObnoRix.Base.TSBCertificateValidateEvent;
import ObnoRix.Base.TSBCertificateValidity;
import ObnoRix.Base.TSBDNSKeyNeededEvent;
import ObnoRix.Base.TSBDNSKeyValidateEvent;
import ObnoRix.Base.TSBDNSResolveEvent;
import ObnoRix.Base.TSBInteger;
import ObnoRix.Base.TSBString;
import ObnoRix.SSLCommon.IElSSLCertificateHandlerContainer;
import ObnoRix.SSLCommon.TElClientSSLExtensions;
import ObnoRix.SSLCommon.TElCustomSSLExtensions;
import ObnoRix.SSLCommon.TElSSLCertificateType;
import ObnoRix.SSLCommon.TElSSLCertificateTypeHandler;
import ObnoRix.SSLCommon.TElSSLClass;
import ObnoRix.SSLCommon.TElSSLConnectionInfo;
import ObnoRix.SSLCommon.TSBCertificateStatusType;
import ObnoRix.SSLCommon.TSBCloseConnectionEvent;
import ObnoRix.SSLCommon.TSBCloseReason;
import ObnoRix.SSLCommon.TSBDataEvent;
import ObnoRix.SSLCommon.TSBErrorEvent;
import ObnoRix.SSLCommon.TSBExtensionsPreparedEvent;
import ObnoRix.SSLCommon.TSBExtensionsReceivedEvent;
import ObnoRix.SSLCommon.TSBReceiveEvent;
import ObnoRix.SSLCommon.TSBRenegotiationAttackPreventionMode;
import ObnoRix.SSLCommon.TSBRenegotiationRequestEvent;
import ObnoRix.SSLCommon.TSBSSLServerNameType;
import ObnoRix.SSLCommon.TSBSendEvent;

import java.io.IOException;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElCustomSimpleSSLClient extends TSBBaseObject implements IElSSLCertificateHandlerContainer 
{
	/**
	 * The user handlers in the F* event fields are copied in and out by value through fpcDeepCopy
	 * in the matching setters and getters. A handler counts as assigned only when its method.code
	 * is not null, and each do* method checks this before invoking.
	 */
	protected TSBChooseCertificateEvent FOnCertificateChoose = new TSBChooseCertificateEvent();
	protected TSBCertificateValidateEvent FOnCertificateValidate = new TSBCertificateValidateEvent();
	protected TSBCertificateNeededExEvent FOnCertificateNeededEx = new TSBCertificateNeededExEvent();
	protected TSBCloseConnectionEvent FOnCloseConnection = new TSBCloseConnectionEvent();
	protected TSBReceiveEvent FOnReceive = new TSBReceiveEvent();
	protected TSBSendEvent FOnSend = new TSBSendEvent();
	protected TSBRenegotiationRequestEvent FOnRenegotiationRequest = new TSBRenegotiationRequestEvent();
	protected TElMessageLoopEvent FMessageLoop = new TElMessageLoopEvent();
	protected TSBDNSKeyNeededEvent FOnDNSKeyNeeded = new TSBDNSKeyNeededEvent();
	protected TSBDNSKeyValidateEvent FOnDNSKeyValidate = new TSBDNSKeyValidateEvent();
	protected TSBDNSResolveEvent FOnDNSResolve = new TSBDNSResolveEvent();
	protected TNotifyEvent FOnCiphersNegotiated = new TNotifyEvent();
	protected TSBErrorEvent FOnError = new TSBErrorEvent();
	protected TSBCertificateStatusEvent FOnCertificateStatus = new TSBCertificateStatusEvent();
	protected TSBExtensionsReceivedEvent FOnExtensionsReceived = new TSBExtensionsReceivedEvent();
	protected TSBExtensionsPreparedEvent FOnExtensionsPrepared = new TSBExtensionsPreparedEvent();
	protected TSBClientKeyNeededEvent FOnKeyNeeded = new TSBClientKeyNeededEvent();
	protected TNotifyEvent FOnKeepAliveResponse = new TNotifyEvent();
	/**
	 * The protocol engine. After construction all of its events point back into this object, and
	 * it is released in Destroy.
	 */
	protected TElSSLClient FClient = new TElSSLClient(null);
	/**
	 * The configured choice. FDoUseInternalSocket is a copy taken at the start of open, and the
	 * I/O callbacks read that copy, so changing this setting affects only the next open.
	 */
	protected boolean FUseInternalSocket;
	/**
	 * Destination of the last successful open over the internal socket. open compares it with
	 * FAddress and FPort to decide whether session resumption applies, and clears it after a
	 * failure or when no internal socket is used.
	 */
	protected String FLastDestAddress;
	protected int FLastDestPort;
	/**
	 * Set by doError when the caller asks for the code to be stored, and polled by the handshake
	 * loops in open and startTLS; zero means no error.
	 */
	protected int FErrorCode;
	protected boolean FUseSocks;
	protected int FSocksPort;
	/**
	 * True once an opening port knock has been sent for FAddress. close and interrupt send the
	 * closing knock only while this is set and then reset it, so the closing knock is not
	 * repeated.
	 */
	protected boolean FKnockedToOpen;
	protected String FSocksUserCode;
	protected String FSocksPassword;
	protected int FSocksAuthentication;
	protected boolean FSocksResolveAddress;
	protected String FSocksServer;
	protected int FSocksVersion;
	protected boolean FSocksUseIPv6;
	protected boolean FUseWebTunneling;
	protected String FWebTunnelAddress;
	protected int FWebTunnelPort;
	protected int FWebTunnelAuthentication;
	protected String FWebTunnelUserId;
	protected String FWebTunnelPassword;
	/**
	 * Proxy outcome copied from FSocket after each connect attempt. It is captured in a finally
	 * block, so it is also set when the connect throws.
	 */
	protected int FProxyResult;
	protected TElSocket FSocket;
	protected int FPort;
	protected String FAddress;
	protected int FSocketTimeout;
	protected TElSocketSettings FSocketSettings;
	protected TElPortKnock FPortKnock;
	protected TElClientSocketBinding FSocketBinding;
	/**
	 * Decrypted application data not yet handed to the caller. Only the first FDataLen bytes are
	 * valid, and the array may be longer; handleIncomingData appends at FDataLen and receiveData
	 * consumes from index 0.
	 */
	protected byte [] FDataBuf;
	protected int FDataLen;
	protected boolean FReportClosing;
	protected boolean FUseLocalPortForwarding;
	protected boolean FUseSSLSessionResumption;
	protected boolean FForceResumeIfDestinationChanges;
	protected int FLocalForwardingPort;
	/**
	 * Tick count of the last socket send, receive or data call. doMessageLoop throws a timeout
	 * when the gap from this value to now exceeds the socket timeout.
	 */
	protected int FLastOpTick;
	protected boolean FDoUseInternalSocket;
	/**
	 * Cleared by doReceive when a read yields zero bytes, which ends the wait loop in receiveData.
	 */
	protected boolean FDataReceived;
	protected TElStringList FWebTunnelRequestHeaders;
	protected String FWebTunnelResponseBody;
	protected TElStringList FWebTunnelResponseHeaders;
	protected int FIncomingSpeedLimit;
	protected int FOutgoingSpeedLimit;

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Every out-slot is reset first, so when tunnelling is off the caller gets nulls and zeros
	 * rather than the values it passed in. The return value tells whether the other slots were
	 * filled, and the header list is copied only when the caller supplies one.
	 */
	protected boolean getWebTunnelSettings(String [] aAddress, int [] aPort, int [] aAuthentication, String [] aUserId, String [] aPassword, TElStringList aHeaders)
	{
		boolean Result;
		aAddress[0] = null; aUserId[0] = null; aPassword[0] = null;
		aPort[0] = 0; aAuthentication[0] = 0;
		Result = getUseWebTunneling();
		if (Result)
		{
			aAddress[0] = getWebTunnelAddress();
			aPort[0] = getWebTunnelPort();
			aAuthentication[0] = getWebTunnelAuthentication();
			aUserId[0] = getWebTunnelUserId();
			aPassword[0] = getWebTunnelPassword();
			if (aHeaders != null)
				aHeaders.assign(getWebTunnelRequestHeaders());
		}
		return Result;
	}

	public final void addCertTypeHandler(TElSSLCertificateTypeHandler aHandler)
	{
		FClient.addCertTypeHandler(aHandler);
	}

	/**
	 * Without the internal socket this only checks the buffer, because bytes then arrive through
	 * the OnReceive handler. With the socket it returns at once if data is already buffered;
	 * otherwise it pumps the engine. A timeout of 0 pumps only while bytes are ready, -1 waits
	 * without limit until data is decoded, and any other value waits until data is decoded or the
	 * elapsed ticks reach the timeout.
	 */
	public final boolean canReceive(int aTimeout)
	{
		boolean Result;
		if (!FDoUseInternalSocket)
			Result = FDataLen > 0;
		else
		{
			Result = FDataLen > 0;
			if (Result)
				return Result;
			int Start;

			if (aTimeout != 0)
				if (aTimeout != (int)(-1))
				{
					// Each pass hands canReceive the time still remaining, so the total wait stays
					// within aTimeout; for example, with 5000 and 1200 ticks already elapsed, the
					// next wait is 3800.
					Start = (int)SBUtils.getTickCount();
					int cnt = 0;
					// unsigned comparison of the elapsed time against the timeout
					while (((aTimeout ^ 0x80000000) > (cnt ^ 0x80000000)) && FSocket.canReceive(aTimeout - cnt))
					{
						// One engine pass may consume only handshake or partial-record bytes, so
						// FDataLen is checked after each pass and the wait stops as soon as
						// application data has landed in the buffer.
						FClient.dataAvailable();
						cnt = SBUtils.tickDiff(Start, (int)SBUtils.getTickCount());
						if (FDataLen > 0)
							break;
					}
				}
				else
					while (FSocket.canReceive(-1))
					{
						FClient.dataAvailable();
						if (FDataLen > 0)
							break;
					}
			else
				while (FSocket.canReceive(0))
					FClient.dataAvailable();
			// Recomputed after pumping, so a true result always means bytes are waiting in
			// FDataBuf.
			Result = FDataLen > 0;
		}
		return Result;
	}

	public void close(boolean aForce)
	{
		doClose(aForce);
	}

	/**
	 * Gives the engine one chance to process input. Without the internal socket the engine is
	 * called directly and pulls its bytes through doReceive. With the socket it waits 200 ticks
	 * when a socket timeout is set, or without limit when the timeout is 0, and calls the engine
	 * only if bytes are ready.
	 */
	protected final void dataAvailable()
	{
		if (!FDoUseInternalSocket)
			FClient.dataAvailable();
		else
		{
			// -1 is the unlimited wait value that canReceive accepts, and it is kept when the
			// socket timeout is 0.
			int timeout = -1;
			if (getSocketTimeout() != 0)
				timeout = 200;
			if (FSocket.canReceive(timeout))
				FClient.dataAvailable();
		}
	}

	/**
	 * The handler receives a shallow copy of the candidate array, so reordering or replacing its
	 * entries does not change the engine's array; only the chosen index is written back. With no
	 * handler assigned, aIndex keeps the value the engine passed in.
	 */
	protected final void doCertificateChoose(TObject aSender, TElX509Certificate [] aCollection, int [] aIndex)
	{
		TElX509Certificate [] TmpCertificates = new TElX509Certificate[aCollection != null ? aCollection.length : 0];
		system.fpc_copy_shallow_array(aCollection, TmpCertificates, -1, -1);
		if (FOnCertificateChoose.method.code != null)
		{
			int [] TmpIndex = new int[1];
			TmpIndex[0] = aIndex[0];
			FOnCertificateChoose.invoke(this, TmpCertificates, TmpIndex);
			aIndex[0] = TmpIndex[0];
		}
	}

	/**
	 * With no OnCertificateNeededEx handler, null is returned to the engine.
	 */
	protected final TElX509Certificate doCertificateNeededEx(TObject aSender)
	{
		return FOnCertificateNeededEx.method.code != null ? FOnCertificateNeededEx.invoke(this) : null;
	}

	protected final void doCertificateStatus(TObject aSender, TSBCertificateStatusType aCertificateStatusType, ArrayList aCertStatusInfo)
	{
		if (FOnCertificateStatus.method.code != null)
			FOnCertificateStatus.invoke(this, aCertificateStatusType, aCertStatusInfo);
	}

	/**
	 * The result is preset to invalid with reason 0 before the handler runs, so a handler that
	 * returns without setting Validity rejects the certificate. With no handler assigned the
	 * method throws instead, which aborts the handshake rather than accepting an unchecked
	 * certificate.
	 */
	protected final void doCertificateValidate(TObject aSender, TElX509Certificate aCertificate, TElX509CertificateValidateResult aResult)
	{
		aResult.Validity = TSBCertificateValidity.cvInvalid;
		aResult.Reason = 0;
		if (FOnCertificateValidate.method.code == null)
			throw new EElSimpleSSLClientError("Certificate validation handler is not assigned. Please handle the OnCertificateValidate event and implement proper certificate validation code there.");
		FOnCertificateValidate.invoke(this, aCertificate, aResult);
	}

	protected final void doCiphersNegotiated(TObject aSender)
	{
		if (FOnCiphersNegotiated.method.code != null)
			FOnCiphersNegotiated.invoke(this);
	}

	/**
	 * Tears the connection down in a fixed order: close the engine, empty the receive buffer,
	 * close the socket if it is in state 2, 4 or 6, send the closing port knock, then report
	 * crClose to OnCloseConnection, but only when FReportClosing is set. Exceptions from the
	 * engine or the socket close are rethrown only when SBUtils.defaultExceptionHandler returns
	 * true; otherwise the remaining steps still run.
	 */
	protected void doClose(boolean aForce)
	{
		try
		{
			FClient.close(aForce);
		}
		catch (Exception __EX)
		{
			if (SBUtils.defaultExceptionHandler(__EX))
				throw __EX;
		}
		// Shrinking the array to length 0 discards undelivered data. FDataLen itself is reset by
		// open before the next handshake.
		byte [][] TmpDataBuf = new byte[1][];
		system.fpc_initialize_array_dynarr(TmpDataBuf, 0);
		TmpDataBuf[0] = FDataBuf;
		SBUtils.setLength(TmpDataBuf, 0);
		FDataBuf = TmpDataBuf[0];
		if (FDoUseInternalSocket)
			try
			{
				int state = FSocket.getState();
				switch (state)
				{
					case 2 :
					case 4 :
					case 6 :
						FSocket.close(aForce);
						break;
				}
			}
			catch (Exception __EX)
			{
				if (SBUtils.defaultExceptionHandler(__EX))
					throw __EX;
			}
		if (FKnockedToOpen && FPortKnock != null)
			FPortKnock.knock(FAddress, true);
		// Reset even when FPortKnock is null, so a later close or interrupt does not knock again.
		FKnockedToOpen = false;
		if (FReportClosing && FOnCloseConnection.method.code != null)
			FOnCloseConnection.invoke(this, TSBCloseReason.crClose);
	}

	/**
	 * The code is stored only when aStoreErrorCode is set, so notifications that do not store it
	 * leave the handshake loops in open and startTLS running; those loops stop as soon as
	 * FErrorCode is non-zero.
	 */
	protected void doError(TObject aSender, int aErrorCode, boolean aStoreErrorCode, boolean aFatal)
	{
		if (aStoreErrorCode)
			FErrorCode = aErrorCode;
		if (FOnError.method.code != null)
			FOnError.invoke(this, aErrorCode, aStoreErrorCode, aFatal);
	}

	protected final void doExtensionsPrepared(TObject aSender)
	{
		if (FOnExtensionsPrepared.method.code != null)
			FOnExtensionsPrepared.invoke(this);
	}

	protected final void doExtensionsReceived(TObject aSender)
	{
		if (FOnExtensionsReceived.method.code != null)
			FOnExtensionsReceived.invoke(this);
	}

	/**
	 * With no OnKeyNeeded handler, an empty array is returned to the engine.
	 */
	protected final byte [] doKeyNeeded(TObject aSender, String aAcceptableAuthorities, TSBString aLength)
	{
		byte [] Result = SBUtils.emptyArray();
		return FOnKeyNeeded.method.code != null 
			? FOnKeyNeeded.invoke(this, aAcceptableAuthorities, aLength) : Result;
	}

	/**
	 * Runs one engine pass (skipped during renegotiation, see intMessageLoop), enforces the idle
	 * timeout, and finally lets the user OnMessageLoop handler stop the caller's loop by returning
	 * false. The timeout applies only with the internal socket and a positive timeout. For
	 * example, with a timeout of 60000, a last operation 61000 ticks ago throws, while one 59000
	 * ticks ago does not.
	 */
	protected final boolean doMessageLoop(boolean aRenegotiation)
	{
		boolean Result;
		Result = intMessageLoop(aRenegotiation);
		// unsigned comparison: the idle time since the last operation exceeds the socket timeout
		if ((Result) && (FDoUseInternalSocket) && (getSocketTimeout() > 0) && (getSocketTimeout() ^0x80000000) < (SBUtils.tickDiff(FLastOpTick, (int)SBUtils.getTickCount()) ^0x80000000))
			throw new EElSocketError(96270, "Connection timeout");
		if (Result && FMessageLoop.method.code != null)
			Result = FMessageLoop.invoke();
		return Result;
	}

	/**
	 * Supplies raw bytes to the engine; aLength carries the requested count in and the count
	 * actually read out. Without the internal socket the OnReceive handler fills aData, and with
	 * no handler the length becomes 0. With the socket it first waits up to the timeout and
	 * reports 0 bytes if nothing arrives.
	 */
	protected final void doReceive(TObject aSender, byte [] aData, int aOffset, TSBInteger aLength)
	{
		if (!FDoUseInternalSocket)
		{
			if (FOnReceive.method.code == null)
				TSBInteger.assign(0).fpcDeepCopy(aLength);
			else
				FOnReceive.invoke(this, aData, aOffset, aLength);
		}
		else
		{
			if (getSocketTimeout() > 0)
				if (!FSocket.canReceive(getSocketTimeout()))
				{
					TSBInteger.assign(0).fpcDeepCopy(aLength);
					return;
				}
			int tmpResult = FSocket.receive(aData, aOffset, aLength);
			// Any error code other than 10035 goes to reportConnectionLoss. A read that returns no
			// error but zero bytes also takes this path and is reported with code 0.
			if (tmpResult != 0 || TSBInteger.equal(aLength, 0))
				// 10035: the operation would block
				if (tmpResult == 10035)
					TSBInteger.assign(0).fpcDeepCopy(aLength);
				else
					ObnoRix.SSLClient.SBSimpleSSL.reportConnectionLoss(tmpResult);
			// Refreshes the idle timer checked by doMessageLoop after the read attempt.
			FLastOpTick = (int)SBUtils.getTickCount();
		}
		// A zero-byte result, from either the handler or the socket, clears FDataReceived so that
		// receiveData stops waiting.
		if (TSBInteger.equal(aLength, 0))
			FDataReceived = false;
	}

	protected final void doRenegotiationRequest(TObject aSender, TSBBoolean aAllowed)
	{
		if (FOnRenegotiationRequest.method.code != null)
			FOnRenegotiationRequest.invoke(this, aAllowed);
	}

	/**
	 * Writes the engine's outgoing bytes either to the internal socket or to the OnSend handler;
	 * with neither in place the bytes are not sent anywhere. On the socket path it loops until no
	 * bytes are left, honours the send timeout, and turns every socket error into a forced close
	 * followed by EElSSLClientConnectionLostError. The engine therefore sees one error type for a
	 * lost link.
	 */
	protected final void doSend(TObject aSender, byte [] aBuffer) throws IOException
	{
		if (FDoUseInternalSocket)
		{
			int totalLen = aBuffer != null ? aBuffer.length : 0;
			int bytesLeft = totalLen;
			int totalSent = 0;
			while (bytesLeft > 0)
				try
				{
					// State 4 is the only state treated as ready for sending, and it is the same
					// state that getRemoteHost and getRemoteIP require.
					if (FSocket.getState() != 4)
					{
						doClose(true);
						ObnoRix.SSLClient.SBSimpleSSL.reportConnectionLoss(0);
					}
					if (getSocketTimeout() > 0)
						if (!FSocket.canSend(getSocketTimeout()))
							throw new EElSocketError(96270, "Connection timeout");
					int[] tmpSent = new int[1];
					tmpSent[0] = totalSent;
					// The offset is computed from the bytes still left, so each call resumes where
					// the previous one stopped.
					int tmpResult = FSocket.send(aBuffer, totalLen - bytesLeft, bytesLeft, tmpSent);
					totalSent = tmpSent[0];
					if (tmpResult != 0)
						ObnoRix.SSLClient.SBSimpleSSL.reportConnectionLoss(tmpResult);
					bytesLeft -= totalSent;
					// Each successful send refreshes the idle timer used by doMessageLoop.
					FLastOpTick = (int)SBUtils.getTickCount();
				}
				catch (EElSocketError e)
				{
					doClose(true);
					throw new EElSSLClientConnectionLostError(e.getErrorCode(), e.getSupplErrorCode(), "Connection lost due to error %d");
				}
				catch (EElSSLClientConnectionLostError lostErr)
				{
					doClose(true);
					throw lostErr;
				}
		}
		else if (FOnSend.method.code != null)
			FOnSend.invoke(this, aBuffer);
	}

	public final boolean getActive()
	{
		return FClient.getActive();
	}

	/**
	 * Reads the suite that the engine reports for the current connection; getCipherSuite without
	 * arguments returns this value.
	 */
	protected final short getActiveCipherSuite()
	{
		return FClient.getCipherSuite();
	}

	public final TElCustomCertStorage getCertStorage()
	{
		return FClient.getCertStorage();
	}

	public final TElSSLCertificateTypeHandler getCertTypeHandler(TElSSLCertificateType aValue)
	{
		return FClient.getCertTypeHandler(aValue);
	}

	public final short getCipherSuite()
	{
		return getActiveCipherSuite();
	}

	public final int getCipherSuitePriority(short aCipherSuite)
	{
		return FClient.getCipherSuitePriority(aCipherSuite);
	}

	public final TElCustomCertStorage getClientCertStorage()
	{
		return FClient.getClientCertStorage();
	}

	protected final short getCompressionAlgorithm()
	{
		return FClient.tElSSLClass$CompressionAlgorithm$public$getter$1201();
	}

	public final TElSSLConnectionInfo getConnectionInfo()
	{
		return FClient.getConnectionInfo();
	}

	/**
	 * Returns the same engine object as getClient, typed as its base class.
	 */
	public final TElSSLClass getControl()
	{
		return FClient;
	}

	public final short getCurrentVersion()
	{
		return FClient.getCurrentVersion();
	}

	/**
	 * Returns the socket's own DNS settings object, so changes to it apply directly to the next
	 * connect.
	 */
	public final TElDNSSettings getDNS()
	{
		return FSocket.getDNS();
	}

	public final boolean getEnabled()
	{
		return FClient.getEnabled();
	}

	public final TElClientSSLExtensions getExtensions()
	{
		return FClient.getExtensions();
	}

	/**
	 * The local address and port are read from and written to FSocketBinding, which open hands to
	 * the socket as its outgoing binding.
	 */
	public final String getLocalAddress()
	{
		return getSocketBinding().getLocalIntfAddress();
	}

	public final int getLocalPort()
	{
		return getSocketBinding().getPort();
	}

	public final TElCustomSSLExtensions getPeerExtensions()
	{
		return FClient.getPeerExtensions();
	}

	/**
	 * Also returns an empty string when the internal socket is not in use or is not in state 4.
	 */
	public final String getRemoteHost()
	{
		// the host name is only reported when the address is not already an IP
		return !FDoUseInternalSocket || FSocket.getState() != 4
			|| system.fpc_unicodestr_compare_equal(FSocket.ipFromHost(FAddress, getUseIPv6()), FAddress) == 0 ? "" : FAddress;
	}

	/**
	 * Resolves FAddress through the socket on every call rather than caching the result; it is
	 * empty unless connected over the internal socket.
	 */
	public final String getRemoteIP()
	{
		return !FDoUseInternalSocket || FSocket.getState() != 4 ? "" : FSocket.ipFromHost(FAddress, getUseIPv6());
	}

	public final TSBRenegotiationAttackPreventionMode getRenegotiationAttackPreventionMode()
	{
		TSBRenegotiationAttackPreventionMode Result = TSBRenegotiationAttackPreventionMode.rapmCompatible;
		// The preset default is overwritten at once, so the method returns whatever the engine
		// reports.
		Result = FClient.getRenegotiationAttackPreventionMode();
		return Result;
	}

	public final String getSRPPassword()
	{
		return FClient.getSRPPassword();
	}

	public final String getSRPUserName()
	{
		return FClient.getSRPUsername();
	}

	public final short getSSLOptions()
	{
		return FClient.getOptions();
	}

	public final long getTotalBytesReceived()
	{
		return FClient.getTotalBytesReceived();
	}

	public final long getTotalBytesSent()
	{
		return FClient.getTotalBytesSent();
	}

	public boolean getUseIPv6()
	{
		return FSocket.getUseIPv6();
	}

	public final boolean getUsingIPv6()
	{
		return FSocket.getUsingIPv6();
	}

	public final short getVersions()
	{
		return FClient.getVersions();
	}

	/**
	 * The unsigned masks followed by the casts pass the incoming values through unchanged. The key
	 * record is handed over in a one-element array so that the record the handler picks can be
	 * written back into aKeyRecord.
	 */
	protected void handleDNSKeyNeeded(TObject aSender, String aServer, short aCryptoSystem, byte aCryptoBitsCount, TElDNSPublicKeyRecord [] aKeyRecord, TSBBoolean aRetried)
	{
		int tmpCryptoSystem = aCryptoSystem;
		tmpCryptoSystem = tmpCryptoSystem & 0xffff;
		int tmpCryptoBitsCount = aCryptoBitsCount;
		tmpCryptoBitsCount = tmpCryptoBitsCount & 0xff;
		if (FOnDNSKeyNeeded.method.code != null)
		{
			TElDNSPublicKeyRecord [] TmpKeyRecord = new TElDNSPublicKeyRecord[] {aKeyRecord[0]};
			FOnDNSKeyNeeded.invoke(this, aServer, (short)tmpCryptoSystem, (byte)tmpCryptoBitsCount, TmpKeyRecord, aRetried);
			aKeyRecord[0] = TmpKeyRecord[0];
		}
	}

	/**
	 * Throws when no handler is assigned rather than treating the DNS key as valid; otherwise the
	 * handler sets aValid.
	 */
	protected void handleDNSKeyValidate(TObject aSender, TElDNSPublicKeyRecord aKeyRecord, TSBBoolean aValid)
	{
		if (FOnDNSKeyValidate.method.code == null)
			throw new EElSimpleSSLClientError(42832, "DNS key validation handler is not assigned. Please handle the OnDNSKeyValidate event and implement proper key validation code there.");
		FOnDNSKeyValidate.invoke(this, aKeyRecord, aValid);
	}

	/**
	 * The retry count is masked and cast back to byte, which passes the same value to the handler.
	 */
	protected void handleDNSResolve(TObject aSender, String aServer, TElDNSResourceRecordSet aRecords, int aResult, byte aRetries)
	{
		int tmpRetries = 0;
		tmpRetries = aRetries;
		tmpRetries = tmpRetries & 0xff;
		if (FOnDNSResolve.method.code != null)
			FOnDNSResolve.invoke(this, aServer, aRecords, aResult, (byte)tmpRetries);
	}

	/**
	 * Appends decrypted bytes from the engine to FDataBuf, growing the array to exactly FDataLen +
	 * aLen when it is too small. For example, a 100-byte array holding 80 bytes that receives 50
	 * more grows to 130, and FDataLen becomes 130. A null or empty array appends nothing.
	 */
	protected void handleIncomingData(TObject aSender, byte [] aData)
	{
		int aLen = aData != null ? aData.length : 0;
		if ((FDataBuf != null ? FDataBuf.length : 0) < (FDataLen + aLen))
		{
			byte [][] TmpDataBuf = new byte[1][];
			system.fpc_initialize_array_dynarr(TmpDataBuf, 0);
			TmpDataBuf[0] = FDataBuf;
			SBUtils.setLength(TmpDataBuf, FDataLen + aLen);
			FDataBuf = TmpDataBuf[0];
		}
		SBUtils.sbMove(aData, 0, FDataBuf, FDataLen, aLen);
		FDataLen += aLen;
	}

	/**
	 * Always returns true. It skips reading during renegotiation because receiveData, which passes
	 * true, reads from the socket itself after the call.
	 */
	protected final boolean intMessageLoop(boolean aRenegotiation)
	{
		boolean Result;
		Result = true;
		if (!aRenegotiation)
			dataAvailable();
		return Result;
	}

	/**
	 * The engine's results are collected in one-element arrays and then copied back into the
	 * caller's slots.
	 */
	public final void internalValidate(TSBCertificateValidity [] aValidity, int [] aResult)
	{
		TSBCertificateValidity [] TmpValidity = new TSBCertificateValidity[] {aValidity[0]};
		int [] TmpResult = new int[] {aResult[0]};
		FClient.internalValidate(TmpValidity, TmpResult);
		aValidity[0] = TmpValidity[0];
		aResult[0] = TmpResult[0];
	}

	/**
	 * Force-closes the socket once its state is at least 4 and sends the closing port knock.
	 * Unlike doClose, it neither closes the engine nor fires OnCloseConnection.
	 */
	public final void interrupt()
	{
		if (FUseInternalSocket && FSocket.getState() >= 4)
			FSocket.close(true);
		if (FKnockedToOpen && FPortKnock != null)
			FPortKnock.knock(FAddress, true);
		FKnockedToOpen = false;
	}

	/**
	 * Copies the proxy, tunnel, timeout and limit settings, the message-loop handler, the buffered
	 * data and the error and tick state from aFrom, then joins the engines. FSocket, FAddress and
	 * FPort are left as they are. The last destination is copied only when both clients use the
	 * internal socket, because open compares it only in that mode.
	 */
	public final void join(TElCustomSimpleSSLClient aFrom)
	{
		FSocketTimeout = aFrom.FSocketTimeout;
		FSocksAuthentication = aFrom.FSocksAuthentication;
		FSocksPassword = aFrom.FSocksPassword;
		FSocksPort = aFrom.FSocksPort;
		FSocksResolveAddress = aFrom.FSocksResolveAddress;
		FSocksServer = aFrom.FSocksServer;
		FSocksUserCode = aFrom.FSocksUserCode;
		FSocksVersion = aFrom.FSocksVersion;
		FSocksUseIPv6 = aFrom.FSocksUseIPv6;
		FUseSocks = aFrom.FUseSocks;
		FUseWebTunneling = aFrom.FUseWebTunneling;
		FWebTunnelAddress = aFrom.FWebTunnelAddress;
		FWebTunnelAuthentication = aFrom.FWebTunnelAuthentication;
		FWebTunnelPassword = aFrom.FWebTunnelPassword;
		FWebTunnelPort = aFrom.FWebTunnelPort;
		FWebTunnelUserId = aFrom.FWebTunnelUserId;
		FWebTunnelRequestHeaders.assign(aFrom.FWebTunnelRequestHeaders);
		FProxyResult = aFrom.FProxyResult;
		setSRPUserName(aFrom.getSRPUserName());
		setSRPPassword(aFrom.getSRPPassword());
		aFrom.FMessageLoop.fpcDeepCopy(FMessageLoop);
		FUseInternalSocket = aFrom.FUseInternalSocket;
		FDoUseInternalSocket = aFrom.FDoUseInternalSocket;
		FLastOpTick = aFrom.FLastOpTick;
		// Cloned so that the two clients do not share one array that each would shrink and regrow
		// separately.
		FDataBuf = SBUtils.cloneArray(aFrom.FDataBuf);
		FDataLen = aFrom.FDataLen;
		FErrorCode = aFrom.FErrorCode;
		FDataReceived = aFrom.FDataReceived;
		FSocketBinding.assign(aFrom.FSocketBinding);
		FIncomingSpeedLimit = aFrom.FIncomingSpeedLimit;
		FOutgoingSpeedLimit = aFrom.FOutgoingSpeedLimit;
		FUseSSLSessionResumption = aFrom.FUseSSLSessionResumption;
		FReportClosing = aFrom.FReportClosing;
		FClient.join(aFrom.FClient);
		if (FUseInternalSocket && aFrom.FUseInternalSocket)
		{
			FLastDestAddress = aFrom.FLastDestAddress;
			FLastDestPort = aFrom.FLastDestPort;
		}
	}

	/**
	 * Connects and completes the handshake, or throws. It checks the preconditions, connects
	 * FSocket when the internal socket is used, picks a full or resumed handshake, then loops
	 * doMessageLoop until the engine is active or FErrorCode is set. Only a successful open over
	 * the internal socket records the destination for later resumption checks.
	 */
	public void open()
	{
		String Address;
		int Port;
		int StartTime;

		if (FClient.getActive())
			throw new EElSimpleSSLClientError(96258, "Connection already established");
		if (FUseInternalSocket && (FAddress == null ? 0 : FAddress.length()) == 0)
			throw new EElSimpleSSLClientError(96260, "Address property is not set");
		FErrorCode = 0;
		// Under local port forwarding the socket connects to localhost on the forwarding port,
		// while FAddress and FPort are still used for the port knock and the resumption check.
		if (!getUseLocalPortForwarding())
		{
			Address = FAddress;
			Port = FPort;
		}
		else
		{
			Port = getLocalForwardingPort();
			Address = "localhost";
		}
		// Snapshot read by every I/O callback for the life of this connection.
		FDoUseInternalSocket = FUseInternalSocket;
		if (FDoUseInternalSocket)
		{
			FSocket.setAddress(Address);
			FSocket.setPort(Port);
			// With option bit 0x10 set, the server-name extension is rebuilt to hold a single
			// host-name entry taken from the socket address. Under local forwarding that address
			// is "localhost".
			if ((short) (getControl().getOptions() & 0x10) == 16)
			{
				getExtensions().getServerName().setEnabled(true);
				getExtensions().getServerName().clear();
				getExtensions().getServerName().add();
				getExtensions().getServerName().getName(0).setName(FSocket.getAddress());
				getExtensions().getServerName().getName(0).setNameType(TSBSSLServerNameType.ntHostName);
			}

			try
			{
				// Proxy settings are pushed to the socket on every open, so changes made between
				// connections take effect on the next one.
				FSocket.setSocketType(0);
				FSocket.setUseSocks(getUseSocks());
				FSocket.setSocksAuthentication(getSocksAuthentication());
				FSocket.setSocksPassword(getSocksPassword());
				FSocket.setSocksUserCode(getSocksUserCode());
				FSocket.setSocksPort(getSocksPort());
				FSocket.setSocksResolveAddress(getSocksResolveAddress());
				FSocket.setSocksServer(getSocksServer());
				FSocket.setSocksPort(getSocksPort());
				FSocket.setSocksVersion(getSocksVersion());
				FSocket.setSocksUseIPv6(getSocksUseIPv6());
				// A temporary list that receives the tunnel headers; it is freed in the finally
				// block whether or not tunnelling is on.
				TElStringList Headers = new TElStringList();
				try
				{
					String [] tmpAddress = new String[1];
					int [] tmpPort = new int[1];
					int [] tmpAuthentication = new int[1];
					String [] tmpUserId = new String[1];
					String [] tmpPassword = new String[1];
					tmpAddress[0] = "";
					tmpUserId[0] = "";
					tmpPassword[0] = "";
					tmpPort[0] = 0;
					tmpAuthentication[0] = 0;
					boolean tmpResult = getWebTunnelSettings(tmpAddress, tmpPort, tmpAuthentication, tmpUserId, tmpPassword, Headers);
					String Address2 = tmpAddress[0];
					int Port2 = tmpPort[0];
					int Authentication = tmpAuthentication[0];
					String Userid2 = tmpUserId[0];
					String Password2 = tmpPassword[0];
					FSocket.setUseWebTunneling(tmpResult);
					if (FSocket.getUseWebTunneling())
					{
						FSocket.setWebTunnelAddress(Address2);
						FSocket.setWebTunnelPort(Port2);
						FSocket.setWebTunnelAuthentication(Authentication);
						FSocket.setWebTunnelUserId(Userid2);
						FSocket.setWebTunnelPassword(Password2);
						FSocket.getWebTunnelRequestHeaders().assign(Headers);
					}
				}
				finally
				{
					Object [] Headers__temp = {Headers};
					SBUtils.freeAndNil(Headers__temp);
					Headers = (TElStringList)Headers__temp[0];
				}
				FSocket.setOutgoingLocalBinding(FSocketBinding);
				FProxyResult = 0;

				// The flag is set before knocking, so if the connect fails afterwards, close or
				// interrupt still sends the closing knock.
				if (FPortKnock != null)
				{
					FKnockedToOpen = true;
					FPortKnock.knock(FAddress, false);
				}

				int ConnectResult;
				try
				{
					ConnectResult = FSocket.connect(getSocketTimeout());
				}
				finally
				{
					FProxyResult = FSocket.getProxyResult();
					FWebTunnelResponseHeaders.assign(FSocket.getWebTunnelResponseHeaders());
					FWebTunnelResponseBody = FSocket.getWebTunnelResponseBody();
				}
				// A non-zero connect result and a thrown EElSocketError both surface as
				// EElSimpleSSLClientError carrying the socket error code.
				if (ConnectResult != 0)
					throw new EElSimpleSSLClientError(ConnectResult, "Connection error %d", ConnectResult);
				FLastOpTick = (int)SBUtils.getTickCount();
			}
			catch (EElSocketError E)
			{
				throw new EElSimpleSSLClientError(E.getErrorCode(), "Connection error %d", E.getErrorCode());
			}
		}
		// Resumption is tried when it is enabled and either no internal socket is used, the
		// destination check is forced, or FAddress and FPort equal the last successful
		// destination. For example, a last destination of host A port 443 followed by host A port
		// 8443 gives a full handshake unless the check is forced.
		boolean ResumptionNeeded = FUseSSLSessionResumption && ((!FUseInternalSocket) || (FForceResumeIfDestinationChanges) || ((system.fpc_unicodestr_compare_equal(FAddress, FLastDestAddress) == 0) && (FLastDestPort == FPort)));
		// Buffered data from an earlier connection is dropped before the new handshake can deliver
		// any.
		FDataLen = 0;

		if (!ResumptionNeeded)
			FClient.open();
		else
		{
			// Even when resumption is wanted, the engine falls back to a full handshake if it
			// reports that it cannot resume.
			if (!FClient.getCanResume())
				FClient.open();
			else
				FClient.resume();
		}
		// The handshake deadline is measured from here. Because the comparison is <=, with a
		// timeout of 60000 the code 73730 is stored on the first pass at which 60000 ticks have
		// elapsed. A message loop that returns false stores 73729; both go through doError with
		// storing on, which ends the loop.
		StartTime = (int)SBUtils.getTickCount();
		while (!FClient.getActive() && FErrorCode == 0)
		{
			// unsigned comparison of the elapsed handshake time against the timeout
			if ((getSocketTimeout() > 0) && ((getSocketTimeout() ^ 0x80000000) <= (SBUtils.tickDiff(StartTime, (int)SBUtils.getTickCount()) ^ 0x80000000)))
			{
				FErrorCode = 73730;
				doError(this, FErrorCode, true, false);
			}
			else if (!doMessageLoop(false))
			{
				FErrorCode = 73729;
				doError(this, FErrorCode, true, false);
			}
		}
		// The destination is recorded only after a successful open over the internal socket, so a
		// failed attempt never enables resumption for that address.
		if (FErrorCode != 0 || !FUseInternalSocket)
		{
			FLastDestAddress = "";
			FLastDestPort = 0;
		}
		else
		{
			FLastDestAddress = FAddress;
			FLastDestPort = FPort;
		}
		if (FErrorCode != 0)
			throw new EElSimpleSSLClientError(FErrorCode, "Connection failed due to error %d", FErrorCode);
	}

	/**
	 * Fills aBuffer with buffered data and sets aLength to the number of bytes delivered. With
	 * aWaitFull it keeps reading until aLength bytes are buffered; otherwise it stops as soon as
	 * any data is buffered. The loop also stops when FDataReceived is cleared or the engine goes
	 * inactive. A timeout throws only when nothing is buffered; with partial data the call returns
	 * what it has.
	 */
	public final void receiveData(byte [] aBuffer, TSBInteger aLength, boolean aWaitFull)
	{
		int ReceiveSize;
		int TimeoutVal;

		if (!FClient.getActive())
			throw new EElSimpleSSLClientError(73739, "Connection not present");
		// Starting the idle timer here keeps a long pause before this call from tripping the
		// timeout in doMessageLoop on the first pass.
		FLastOpTick = (int)SBUtils.getTickCount();
		FDataReceived = true;

		while (TSBInteger.greater(aLength, FDataLen) && FDataReceived && FClient.getActive() && (aWaitFull || FDataLen <= 0))
		{
			// Passing true keeps doMessageLoop from reading, because the reading is done just
			// below with its own timeout.
			if (!doMessageLoop(true))
				throw new EElSimpleSSLClientError(73729, "Connection error %d", 73729);
			try
			{
				if (!FDoUseInternalSocket)
					FClient.dataAvailable();
				else
				{
					// A socket timeout of 0 becomes -1, so the wait is unlimited.
					TimeoutVal = getSocketTimeout() != 0 ? getSocketTimeout() : -1;
					if (!FSocket.canReceive(TimeoutVal))
					{
						// A wait that ends without bytes ready raises a timeout error; the catch
						// below turns it into a partial result when some data is already buffered.
						if ((aWaitFull && TSBInteger.not_equal(TSBInteger.assign(FDataLen), aLength)) || (!aWaitFull) && (FDataLen == 0))
							throw new EElSimpleSSLClientError(96270, "Connection timeout");
						FDataReceived = aWaitFull;
					}
					else
						FClient.dataAvailable();
				}
			}
			catch (EElSimpleSSLClientError e)
			{
				// Data already buffered is returned to the caller instead of the error.
				if (FDataLen > 0)
				{
					break;
				}
				else
					throw e;
			}
		}

		if (FDataLen <= 0)
			TSBInteger.assign(0).fpcDeepCopy(aLength);
		else
		{
			// ReceiveSize is the smaller of the request and the buffered amount. Requesting 100
			// with 30 buffered copies 30, sets aLength to 30 and empties the buffer. Requesting 10
			// with 30 buffered copies 10 and moves the other 20 to the front. An empty target
			// array reports 0 and keeps the data.
			ReceiveSize = (int)SBUtils.min((long)aLength.value, (long)FDataLen);
			if (ReceiveSize <= 0 || (aBuffer != null ? aBuffer.length : 0) == 0)
				TSBInteger.assign(0).fpcDeepCopy(aLength);
			else
			{
				SBUtils.sbMove(FDataBuf, 0, aBuffer, 0, ReceiveSize);
				if (!TSBInteger.lower(aLength, FDataLen))
				{
					TSBInteger.assign(FDataLen).fpcDeepCopy(aLength);
					FDataLen = 0;
				}
				else
				{
					SBUtils.sbMove(FDataBuf, TSBInteger.assign(aLength), FDataBuf, 0, TSBInteger.assign(TSBInteger.minus(FDataLen, aLength)));
					FDataLen -= aLength.value;
				}
				// shrink the buffer once less than half of it is in use
				if (((long)(FDataBuf != null ? FDataBuf.length : 0)) >>> ((long)1) > FDataLen)
				{
					// Shrinks the array to exactly FDataLen; for example, a 130-byte array with 20
					// bytes left shrinks to 20, and one that was fully consumed shrinks to 0.
					byte [][] TmpFDataBuf = new byte[1][];
					system.fpc_initialize_array_dynarr(TmpFDataBuf, 0);
					TmpFDataBuf[0] = FDataBuf;
					SBUtils.setLength(TmpFDataBuf, FDataLen);
					FDataBuf = TmpFDataBuf[0];
				}
			}
		}
	}

	public final void removeCertTypeHandler(TElSSLCertificateTypeHandler aHandler)
	{
		FClient.removeCertTypeHandler(aHandler);
	}

	public final void renegotiateCiphers()
	{
		FClient.renegotiateCiphers();
	}

	/**
	 * Sends aLen bytes starting at index 0 and refreshes the idle timer checked by doMessageLoop.
	 */
	public final void sendData(byte [] aBuffer, int aLen)
	{
		FLastOpTick = (int)SBUtils.getTickCount();
		FClient.sendData(aBuffer, 0, aLen);
	}

	/**
	 * Also refreshes the idle timer, so it can be used to keep the timeout check in doMessageLoop
	 * from firing.
	 */
	public final void sendEmptyDataPacket()
	{
		FLastOpTick = (int)SBUtils.getTickCount();
		FClient.sendEmptyDataPacket();
	}

	public final boolean sendKeepAlive()
	{
		return FClient.sendKeepAlive();
	}

	/**
	 * Converts the text with SBUtils.bytesOfString, sends it, then releases the temporary byte
	 * array.
	 */
	public final void sendText(String aText)
	{
		byte [] buffer = SBUtils.bytesOfString(aText);
		sendData(buffer, aText == null ? 0 : aText.length());
		byte [][] TmpBuffer = new byte[1][];
		system.fpc_initialize_array_dynarr(TmpBuffer, 0);
		TmpBuffer[0] = buffer;
		SBUtils.releaseArray(TmpBuffer);
		buffer = TmpBuffer[0];
	}

	/**
	 * The value is trimmed before it is compared and stored. A real change while connected throws,
	 * but setting the same trimmed address while connected is allowed.
	 */
	public final void setAddress(String aValue)
	{
		if (system.fpc_unicodestr_compare_equal(FAddress, SBStrUtils.stringTrim(aValue)) != 0)
		{
			if (getActive())
				throw new EElSimpleSSLClientError(96258, "Connection already established");
			FAddress = SBStrUtils.stringTrim(aValue);
		}
	}

	public final void setCertStorage(TElCustomCertStorage aValue)
	{
		FClient.setCertStorage(aValue);
	}

	public final void setCipherSuite(short aCipherSuite, boolean aValue)
	{
		FClient.setCipherSuite(aCipherSuite, aValue);
	}

	public final void setCipherSuitePriority(short aCipherSuite, int aValue)
	{
		FClient.setCipherSuitePriority(aCipherSuite, aValue);
	}

	public final void setClientCertStorage(TElCustomCertStorage aValue)
	{
		FClient.setClientCertStorage(aValue);
	}

	public final void setCompressionAlgorithm(short aCompressionAlgorithm, boolean aValue)
	{
		FClient.setCompressionAlgorithm(aCompressionAlgorithm, aValue);
	}

	public final void setDNS(TElDNSSettings aValue)
	{
		FSocket.getDNS().assign(aValue);
	}

	public final void setEnabled(boolean aValue)
	{
		FClient.setEnabled(aValue);
	}

	/**
	 * The limit is stored and pushed to the socket at once; join copies only the stored value.
	 */
	public final void setIncomingSpeedLimit(int aValue)
	{
		FIncomingSpeedLimit = aValue;
		FSocket.setIncomingSpeedLimit(aValue);
	}

	public final void setLocalAddress(String aValue)
	{
		getSocketBinding().setLocalIntfAddress(aValue);
	}

	public final void setLocalPort(int aValue)
	{
		getSocketBinding().setPort(aValue);
	}

	public final void setOutgoingSpeedLimit(int aValue)
	{
		FOutgoingSpeedLimit = aValue;
		FSocket.setOutgoingSpeedLimit(aValue);
	}

	/**
	 * Only the reference is kept. open sends the opening knock and close or interrupt send the
	 * closing one.
	 */
	public final void setPortKnock(TElPortKnock aValue)
	{
		FPortKnock = aValue;
	}

	/**
	 * Same rule as setAddress: a different port while connected throws, and the same port is
	 * accepted.
	 */
	protected final void setPortValue(int aValue)
	{
		if (FPort != aValue)
		{
			if (getActive())
				throw new EElSimpleSSLClientError(96258, "Connection already established");
			FPort = aValue;
		}
	}

	public final void setRenegotiationAttackPreventionMode(TSBRenegotiationAttackPreventionMode aValue)
	{
		FClient.setRenegotiationAttackPreventionMode(aValue);
	}

	public final void setSRPPassword(String aPassword)
	{
		FClient.setSRPPassword(aPassword);
	}

	public final void setSRPUserName(String aUsername)
	{
		FClient.setSRPUsername(aUsername);
	}

	public final void setSSLOptions(short aOptions)
	{
		FClient.setOptions(aOptions);
	}

	public final void setSocketBinding(TElClientSocketBinding aBinding)
	{
		FSocketBinding.assign(aBinding);
	}

	/**
	 * The timeout is in the tick units used by getTickCount. A value of 0 turns off the checks in
	 * open, startTLS and doMessageLoop and makes the socket waits unlimited.
	 */
	public final void setSocketTimeout(int aValue)
	{
		if (FSocketTimeout != aValue)
		{
			// a negative timeout is never replaced
			if (FSocketTimeout >= 0)
				FSocketTimeout = aValue;
		}
	}

	public void setUseIPv6(boolean aValue)
	{
		FSocket.setUseIPv6(aValue);
	}

	/**
	 * Takes effect at the next open, which copies the value into FDoUseInternalSocket.
	 */
	protected void setUseInternalSocket(boolean aValue)
	{
		if (FUseInternalSocket != aValue)
			FUseInternalSocket = aValue;
	}

	/**
	 * SOCKS and web tunnelling are mutually exclusive: enabling one disables the other, and
	 * disabling one leaves the other unchanged. The mutual call passes false, so it does not call
	 * back again.
	 */
	public final void setUseSocks(boolean aValue)
	{
		FUseSocks = aValue;
		if (aValue)
			setUseWebTunneling(false);
	}

	public final void setUseWebTunneling(boolean aValue)
	{
		FUseWebTunneling = aValue;
		if (aValue)
			setUseSocks(false);
	}

	public final void setVersions(short aValue)
	{
		FClient.setVersions(aValue);
	}

	/**
	 * Upgrades a plain connection to TLS. It does nothing when the engine is already enabled;
	 * otherwise it resets the engine, enables it, starts a full handshake and pumps the message
	 * loop as open does. Unlike open, a timed-out pass still calls doMessageLoop, so that call may
	 * overwrite the stored code with 73729.
	 */
	protected void startTLS()
	{
		if (!FClient.getEnabled())
		{
			FClient.close(true);
			FClient.setEnabled(true);
			FClient.open();
			int StartTime = (int)SBUtils.getTickCount();
			while (!FClient.getActive() && FErrorCode == 0)
			{
				if (getSocketTimeout() > 0)
					if (((getSocketTimeout() ^ 0x80000000) <= (SBUtils.tickDiff(StartTime, (int)SBUtils.getTickCount()) ^ 0x80000000)))
					{
						FErrorCode = 73730;
						doError(this, FErrorCode, true, false);
					}
				if (!doMessageLoop(false))
				{
					FErrorCode = 73729;
					doError(this, FErrorCode, true, false);
				}
			}
			if (FErrorCode != 0)
				throw new EElSimpleSSLClientError(FErrorCode, "Connection failed due to error %d", FErrorCode);
		}
	}

	/**
	 * Returns the connection to plain mode. Socket errors while closing the engine are ignored so
	 * that the engine is always disabled afterwards. FSocket is not closed here.
	 */
	protected void stopTLS(boolean aSendClosureAlert)
	{
		if (FClient.getEnabled())
		{
			try
			{
				FClient.close(aSendClosureAlert);
			}
			catch (EElSocketError e)
			{
			}
			FClient.setEnabled(false);
		}
	}

	public TElSSLClient getClient()
	{
		return FClient;
	}

	public final boolean getCipherSuite(short aCipherSuite)
	{
		return FClient.getCipherSuite(aCipherSuite);
	}

	public String getAddress()
	{
		return FAddress;
	}

	public final boolean getCompressionAlgorithm(short aCompressionAlgorithm)
	{
		return FClient.getCompressionAlgorithm(aCompressionAlgorithm);
	}

	/**
	 * A null buffer sends zero bytes.
	 */
	public final void sendData(byte [] aBuffer)
	{
		sendData(aBuffer, 0, aBuffer != null ? aBuffer.length : 0);
	}

	public final void sendData(byte [] aBuffer, int aOffset, int aLen)
	{
		FLastOpTick = (int)SBUtils.getTickCount();
		FClient.sendData(aBuffer, aOffset, aLen);
	}

	/**
	 * Reads through a temporary array of aLen bytes, copies the delivered bytes into aBuffer
	 * starting at aOffset, and returns their count. aBuffer must have room for aLen bytes from
	 * aOffset. The temporary array is released in the finally block even when receiveData throws.
	 */
	public final int receiveData(byte [] aBuffer, int aOffset, int aLen, boolean aWaitFull)
	{
		TSBInteger TmpLength = new TSBInteger();
		byte [] TmpBuffer = new byte[0];
		int Result;
		try
		{
			TSBInteger.assign(aLen).fpcDeepCopy(TmpLength);
			byte [][] TmpRefBuffer = new byte[1][];
			system.fpc_initialize_array_dynarr(TmpRefBuffer, 0);
			TmpRefBuffer[0] = TmpBuffer;
			SBUtils.setLength(TmpRefBuffer, TSBInteger.assign(TmpLength));
			TmpBuffer = TmpRefBuffer[0];
			receiveData(TmpBuffer, TmpLength, aWaitFull);
			Result = TSBInteger.assign(TmpLength);
			SBUtils.sbMove(TmpBuffer, 0, aBuffer, aOffset, TSBInteger.assign(TmpLength));
		}
		finally
		{
			byte [][] TmpRefBuffer = new byte[1][];
			system.fpc_initialize_array_dynarr(TmpRefBuffer, 0);
			TmpRefBuffer[0] = TmpBuffer;
			SBUtils.releaseArray(TmpRefBuffer);
		}
		return Result;
	}

	public boolean getForceResumeIfDestinationChanges()
	{
		return FForceResumeIfDestinationChanges;
	}

	public int getIncomingSpeedLimit()
	{
		return FIncomingSpeedLimit;
	}

	public TElSocket getInternalSocket()
	{
		return FSocket;
	}

	public int getLocalForwardingPort()
	{
		return FLocalForwardingPort;
	}

	/**
	 * Each getOn* and getMessageLoop returns a copy of the stored handler, so changing the
	 * returned object does not change the handler; use the matching setter instead.
	 */
	public TElMessageLoopEvent getMessageLoop()
	{
		TElMessageLoopEvent Result = new TElMessageLoopEvent();
		FMessageLoop.fpcDeepCopy(Result);
		return Result;
	}

	public TSBChooseCertificateEvent getOnCertificateChoose()
	{
		TSBChooseCertificateEvent Result = new TSBChooseCertificateEvent();
		FOnCertificateChoose.fpcDeepCopy(Result);
		return Result;
	}

	public TSBCertificateNeededExEvent getOnCertificateNeededEx()
	{
		TSBCertificateNeededExEvent Result = new TSBCertificateNeededExEvent();
		FOnCertificateNeededEx.fpcDeepCopy(Result);
		return Result;
	}

	public TSBCertificateStatusEvent getOnCertificateStatus()
	{
		TSBCertificateStatusEvent Result = new TSBCertificateStatusEvent();
		FOnCertificateStatus.fpcDeepCopy(Result);
		return Result;
	}

	public TSBCertificateValidateEvent getOnCertificateValidate()
	{
		TSBCertificateValidateEvent Result = new TSBCertificateValidateEvent();
		FOnCertificateValidate.fpcDeepCopy(Result);
		return Result;
	}

	public TNotifyEvent getOnCiphersNegotiated()
	{
		TNotifyEvent Result = new TNotifyEvent();
		FOnCiphersNegotiated.fpcDeepCopy(Result);
		return Result;
	}

	public TSBCloseConnectionEvent getOnCloseConnection()
	{
		TSBCloseConnectionEvent Result = new TSBCloseConnectionEvent();
		FOnCloseConnection.fpcDeepCopy(Result);
		return Result;
	}

	public TSBDNSKeyNeededEvent getOnDNSKeyNeeded()
	{
		TSBDNSKeyNeededEvent Result = new TSBDNSKeyNeededEvent();
		FOnDNSKeyNeeded.fpcDeepCopy(Result);
		return Result;
	}

	public TSBDNSKeyValidateEvent getOnDNSKeyValidate()
	{
		TSBDNSKeyValidateEvent Result = new TSBDNSKeyValidateEvent();
		FOnDNSKeyValidate.fpcDeepCopy(Result);
		return Result;
	}

	public TSBDNSResolveEvent getOnDNSResolve()
	{
		TSBDNSResolveEvent Result = new TSBDNSResolveEvent();
		FOnDNSResolve.fpcDeepCopy(Result);
		return Result;
	}

	public TSBErrorEvent getOnError()
	{
		TSBErrorEvent Result = new TSBErrorEvent();
		FOnError.fpcDeepCopy(Result);
		return Result;
	}

	public TSBExtensionsPreparedEvent getOnExtensionsPrepared()
	{
		TSBExtensionsPreparedEvent Result = new TSBExtensionsPreparedEvent();
		FOnExtensionsPrepared.fpcDeepCopy(Result);
		return Result;
	}

	public TSBExtensionsReceivedEvent getOnExtensionsReceived()
	{
		TSBExtensionsReceivedEvent Result = new TSBExtensionsReceivedEvent();
		FOnExtensionsReceived.fpcDeepCopy(Result);
		return Result;
	}

	public TSBClientKeyNeededEvent getOnKeyNeeded()
	{
		TSBClientKeyNeededEvent Result = new TSBClientKeyNeededEvent();
		FOnKeyNeeded.fpcDeepCopy(Result);
		return Result;
	}

	public TSBReceiveEvent getOnReceive()
	{
		TSBReceiveEvent Result = new TSBReceiveEvent();
		FOnReceive.fpcDeepCopy(Result);
		return Result;
	}

	public TSBRenegotiationRequestEvent getOnRenegotiationRequest()
	{
		TSBRenegotiationRequestEvent Result = new TSBRenegotiationRequestEvent();
		FOnRenegotiationRequest.fpcDeepCopy(Result);
		return Result;
	}

	public TSBSendEvent getOnSend()
	{
		TSBSendEvent Result = new TSBSendEvent();
		FOnSend.fpcDeepCopy(Result);
		return Result;
	}

	public int getOutgoingSpeedLimit()
	{
		return FOutgoingSpeedLimit;
	}

	public int getPort()
	{
		return FPort;
	}

	public TElPortKnock getPortKnock()
	{
		return FPortKnock;
	}

	public int getProxyResult()
	{
		return FProxyResult;
	}

	public TElClientSocketBinding getSocketBinding()
	{
		return FSocketBinding;
	}

	public TElSocketSettings getSocketSettings()
	{
		return FSocketSettings;
	}

	public int getSocketTimeout()
	{
		return FSocketTimeout;
	}

	public int getSocksAuthentication()
	{
		return FSocksAuthentication;
	}

	public String getSocksPassword()
	{
		return FSocksPassword;
	}

	public int getSocksPort()
	{
		return FSocksPort;
	}

	public boolean getSocksResolveAddress()
	{
		return FSocksResolveAddress;
	}

	public String getSocksServer()
	{
		return FSocksServer;
	}

	public boolean getSocksUseIPv6()
	{
		return FSocksUseIPv6;
	}

	public String getSocksUserCode()
	{
		return FSocksUserCode;
	}

	public int getSocksVersion()
	{
		return FSocksVersion;
	}

	public boolean getUseLocalPortForwarding()
	{
		return FUseLocalPortForwarding;
	}

	public boolean getUseSSLSessionResumption()
	{
		return FUseSSLSessionResumption;
	}

	public boolean getUseSocks()
	{
		return FUseSocks;
	}

	public boolean getUseWebTunneling()
	{
		return FUseWebTunneling;
	}

	public String getWebTunnelAddress()
	{
		return FWebTunnelAddress;
	}

	public int getWebTunnelAuthentication()
	{
		return FWebTunnelAuthentication;
	}

	public String getWebTunnelPassword()
	{
		return FWebTunnelPassword;
	}

	public int getWebTunnelPort()
	{
		return FWebTunnelPort;
	}

	public TElStringList getWebTunnelRequestHeaders()
	{
		return FWebTunnelRequestHeaders;
	}

	public String getWebTunnelResponseBody()
	{
		return FWebTunnelResponseBody;
	}

	public TElStringList getWebTunnelResponseHeaders()
	{
		return FWebTunnelResponseHeaders;
	}

	public String getWebTunnelUserId()
	{
		return FWebTunnelUserId;
	}

	public void setForceResumeIfDestinationChanges(boolean aForceResumeIfDestinationChanges)
	{
		FForceResumeIfDestinationChanges = aForceResumeIfDestinationChanges;
	}

	public void setLocalForwardingPort(int aLocalForwardingPort)
	{
		FLocalForwardingPort = aLocalForwardingPort;
	}

	/**
	 * The setters copy the given handler into the stored field, so later changes to the caller's
	 * object are not seen.
	 */
	public void setMessageLoop(TElMessageLoopEvent aMessageLoop)
	{
		aMessageLoop.fpcDeepCopy(FMessageLoop);
	}

	public void setOnCertificateChoose(TSBChooseCertificateEvent aOnCertificateChoose)
	{
		aOnCertificateChoose.fpcDeepCopy(FOnCertificateChoose);
	}

	public void setOnCertificateNeededEx(TSBCertificateNeededExEvent aOnCertificateNeededEx)
	{
		aOnCertificateNeededEx.fpcDeepCopy(FOnCertificateNeededEx);
	}

	public void setOnCertificateStatus(TSBCertificateStatusEvent aOnCertificateStatus)
	{
		aOnCertificateStatus.fpcDeepCopy(FOnCertificateStatus);
	}

	public void setOnCertificateValidate(TSBCertificateValidateEvent aOnCertificateValidate)
	{
		aOnCertificateValidate.fpcDeepCopy(FOnCertificateValidate);
	}

	public void setOnCiphersNegotiated(TNotifyEvent aOnCiphersNegotiated)
	{
		aOnCiphersNegotiated.fpcDeepCopy(FOnCiphersNegotiated);
	}

	public void setOnCloseConnection(TSBCloseConnectionEvent aOnCloseConnection)
	{
		aOnCloseConnection.fpcDeepCopy(FOnCloseConnection);
	}

	public void setOnDNSKeyNeeded(TSBDNSKeyNeededEvent aOnDNSKeyNeeded)
	{
		aOnDNSKeyNeeded.fpcDeepCopy(FOnDNSKeyNeeded);
	}

	public void setOnDNSKeyValidate(TSBDNSKeyValidateEvent aOnDNSKeyValidate)
	{
		aOnDNSKeyValidate.fpcDeepCopy(FOnDNSKeyValidate);
	}

	public void setOnDNSResolve(TSBDNSResolveEvent aOnDNSResolve)
	{
		aOnDNSResolve.fpcDeepCopy(FOnDNSResolve);
	}

	public void setOnError(TSBErrorEvent aOnError)
	{
		aOnError.fpcDeepCopy(FOnError);
	}

	public void setOnExtensionsPrepared(TSBExtensionsPreparedEvent aOnExtensionsPrepared)
	{
		aOnExtensionsPrepared.fpcDeepCopy(FOnExtensionsPrepared);
	}

	public void setOnExtensionsReceived(TSBExtensionsReceivedEvent aOnExtensionsReceived)
	{
		aOnExtensionsReceived.fpcDeepCopy(FOnExtensionsReceived);
	}

	public void setOnKeyNeeded(TSBClientKeyNeededEvent aOnKeyNeeded)
	{
		aOnKeyNeeded.fpcDeepCopy(FOnKeyNeeded);
	}

	public void setOnReceive(TSBReceiveEvent aOnReceive)
	{
		aOnReceive.fpcDeepCopy(FOnReceive);
	}

	public void setOnRenegotiationRequest(TSBRenegotiationRequestEvent aOnRenegotiationRequest)
	{
		aOnRenegotiationRequest.fpcDeepCopy(FOnRenegotiationRequest);
	}

	public void setOnSend(TSBSendEvent aOnSend)
	{
		aOnSend.fpcDeepCopy(FOnSend);
	}

	/**
	 * Goes through setPortValue, which refuses a different port while connected.
	 */
	public final void setPort(int aValue)
	{
		setPortValue(aValue);
	}

	public void setSocksAuthentication(int aSocksAuthentication)
	{
		FSocksAuthentication = aSocksAuthentication;
	}

	public void setSocksPassword(String aSocksPassword)
	{
		FSocksPassword = aSocksPassword;
	}

	public void setSocksPort(int aSocksPort)
	{
		FSocksPort = aSocksPort;
	}

	public void setSocksResolveAddress(boolean aSocksResolveAddress)
	{
		FSocksResolveAddress = aSocksResolveAddress;
	}

	public void setSocksServer(String aSocksServer)
	{
		FSocksServer = aSocksServer;
	}

	public void setSocksUseIPv6(boolean aSocksUseIPv6)
	{
		FSocksUseIPv6 = aSocksUseIPv6;
	}

	public void setSocksUserCode(String aSocksUserCode)
	{
		FSocksUserCode = aSocksUserCode;
	}

	public void setSocksVersion(int aSocksVersion)
	{
		FSocksVersion = aSocksVersion;
	}

	public void setUseLocalPortForwarding(boolean aUseLocalPortForwarding)
	{
		FUseLocalPortForwarding = aUseLocalPortForwarding;
	}

	public void setUseSSLSessionResumption(boolean aUseSSLSessionResumption)
	{
		FUseSSLSessionResumption = aUseSSLSessionResumption;
	}

	public void setWebTunnelAddress(String aWebTunnelAddress)
	{
		FWebTunnelAddress = aWebTunnelAddress;
	}

	public void setWebTunnelAuthentication(int aWebTunnelAuthentication)
	{
		FWebTunnelAuthentication = aWebTunnelAuthentication;
	}

	public void setWebTunnelPassword(String aWebTunnelPassword)
	{
		FWebTunnelPassword = aWebTunnelPassword;
	}

	public void setWebTunnelPort(int aWebTunnelPort)
	{
		FWebTunnelPort = aWebTunnelPort;
	}

	public void setWebTunnelUserId(String aWebTunnelUserId)
	{
		FWebTunnelUserId = aWebTunnelUserId;
	}

	public final short tElCustomSimpleSSLClient$CompressionAlgorithm$public$getter$177()
	{
		return getCompressionAlgorithm();
	}

	/**
	 * Each engine and socket event is bound to one of this class's methods by name and parameter
	 * types, so those names and signatures must stay in step with the methods above. The defaults
	 * are port 443, timeout 60000, SOCKS port 1080 and version 1, web tunnel port 3128, and the
	 * internal socket on.
	 */
	public TElCustomSimpleSSLClient()
	{
		try
		{
			FClient.setOnSend(new TSBSendEvent(this, "doSend", new Class[]{TObject.class, Class.forName("[B")}));
			FClient.setOnReceive(new TSBReceiveEvent(this, "doReceive", new Class[]{TObject.class, Class.forName("[B"), int.class, TSBInteger.class}));
			FClient.setOnData(new TSBDataEvent(this, "handleIncomingData", new Class[]{TObject.class, Class.forName("[B")}));
			FClient.setOnCertificateValidate(new TSBCertificateValidateEvent(this, "doCertificateValidate", new Class[]{TObject.class, TElX509Certificate.class, TElX509CertificateValidateResult.class}));
			FClient.setOnCertificateNeededEx(new TSBCertificateNeededExEvent(this, "doCertificateNeededEx", new Class[]{TObject.class}));
			Class TmpVar1;
			// doError takes two boolean parameters, hence the same class is listed twice.
			FClient.setOnError(new TSBErrorEvent(this, "doError", new Class[]{TObject.class, int.class, TmpVar1 = boolean.class, TmpVar1}));
			FClient.setOnCiphersNegotiated(new TNotifyEvent(this, "doCiphersNegotiated", new Class[]{TObject.class}));
			FClient.setOnCertificateStatus(new TSBCertificateStatusEvent(this, "doCertificateStatus", new Class[]{TObject.class, TSBCertificateStatusType.class, ArrayList.class}));
			FClient.setOnKeyNeeded(new TSBClientKeyNeededEvent(this, "doKeyNeeded", new Class[]{TObject.class, String.class, TSBString.class}));
			FClient.setOnExtensionsReceived(new TSBExtensionsReceivedEvent(this, "doExtensionsReceived", new Class[]{TObject.class}));
			FClient.setOnExtensionsPrepared(new TSBExtensionsPreparedEvent(this, "doExtensionsPrepared", new Class[]{TObject.class}));
			FClient.setOnRenegotiationRequest(new TSBRenegotiationRequestEvent(this, "doRenegotiationRequest", new Class[]{TObject.class, TSBBoolean.class}));
			FClient.setOnCertificateChoose(new TSBChooseCertificateEvent(this, "doCertificateChoose", new Class[]{TObject.class, Class.forName("[LObnoRix.Base.TElX509Certificate;"), Class.forName("[I")}));
			FUseInternalSocket = true;
			FLastDestAddress = "";
			FLastDestPort = 0;
			FUseSocks = false;
			FSocksPort = 1080;
			FSocksUserCode = "";
			FSocksPassword = "";
			FSocksVersion = 1;
			FSocksUseIPv6 = false;
			FWebTunnelPort = 3128;
			FProxyResult = 0;
			// The socket must exist before FSocketSettings, which is built around it, and before
			// its DNS handlers are attached below.
			FSocket = new TElSocket();
			FPort = 443;
			FAddress = "";
			FSocketTimeout = 60000;
			FSocketSettings = new TElSocketSettings(FSocket);
			FSocket.setOnDNSKeyNeeded(new TSBDNSKeyNeededEvent(this, "handleDNSKeyNeeded", new Class[]{TObject.class, String.class, short.class, byte.class, Class.forName("[LObnoRix.Base.TElDNSPublicKeyRecord;"), TSBBoolean.class}));
			FSocket.setOnDNSKeyValidate(new TSBDNSKeyValidateEvent(this, "handleDNSKeyValidate", new Class[]{TObject.class, TElDNSPublicKeyRecord.class, TSBBoolean.class}));
			FSocket.setOnDNSResolve(new TSBDNSResolveEvent(this, "handleDNSResolve", new Class[]{TObject.class, String.class, TElDNSResourceRecordSet.class, int.class, byte.class}));
			FSocketBinding = new TElClientSocketBinding();
			FDataLen = 0;
			FUseSSLSessionResumption = false;
			FForceResumeIfDestinationChanges = false;
			FLastDestAddress = "";
			FLastDestPort = 0;
			FWebTunnelRequestHeaders = new TElStringList();
			FWebTunnelResponseHeaders = new TElStringList();
		}
		catch (ClassNotFoundException e)
		{
			// Class.forName declares ClassNotFoundException; it is rethrown unchecked so that the
			// constructor needs no throws clause.
			throw sneakyThrow(e);
		}
	}

	@Override
	public void Destroy()
	{
		// Frees the owned lists, engine, socket, settings and binding, releases the receive buffer
		// and blanks the stored credentials and addresses before the inherited Destroy runs.
		Object [] __EnsuredRefVar = {FWebTunnelRequestHeaders};
		SBUtils.freeAndNil(__EnsuredRefVar);
		FWebTunnelRequestHeaders = (TElStringList) __EnsuredRefVar[0];
		__EnsuredRefVar = new Object[] {FWebTunnelResponseHeaders};
		SBUtils.freeAndNil(__EnsuredRefVar);
		FWebTunnelResponseHeaders = (TElStringList) __EnsuredRefVar[0];
		__EnsuredRefVar = new Object[] {FClient};
		SBUtils.freeAndNil(__EnsuredRefVar);
		FClient = (TElSSLClient) __EnsuredRefVar[0];
		__EnsuredRefVar = new Object[] {FSocket};
		SBUtils.freeAndNil(__EnsuredRefVar);
		FSocket = (TElSocket) __EnsuredRefVar[0];
		__EnsuredRefVar = new Object[] {FSocketSettings};
		SBUtils.freeAndNil(__EnsuredRefVar);
		FSocketSettings = (TElSocketSettings) __EnsuredRefVar[0];
		__EnsuredRefVar = new Object[] {FSocketBinding};
		SBUtils.freeAndNil(__EnsuredRefVar);
		FSocketBinding = (TElClientSocketBinding) __EnsuredRefVar[0];
		byte [][] TmpRefVar0 = new byte[1][];
		system.fpc_initialize_array_dynarr(TmpRefVar0, 0);
		TmpRefVar0[0] = FDataBuf;
		SBUtils.releaseArray(TmpRefVar0);
		FDataBuf = TmpRefVar0[0];
		FSocksPassword = "";
		FSocksServer = "";
		FSocksUserCode = "";
		FWebTunnelAddress = "";
		FWebTunnelPassword = "";
		FWebTunnelUserId = "";
		FWebTunnelResponseBody = "";
		super.Destroy();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	// rethrows a checked exception without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Because of erasure the cast is not checked at run time, so the original exception
		// propagates unchanged and the method never returns normally.
		throw (T) thrown;
	}

}
