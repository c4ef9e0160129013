package org.um.feri.spin.rcp.threads;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc.MSCViewer;
import org.um.feri.spin.rcp.msc_parser.MSCMessageParsed;
import org.um.feri.spin.rcp.msc_parser.MSCProcessParsed;
import org.um.feri.spin.rcp.msc_parser.MSCProcessVirtual;

public class MSCRefreshThread extends Thread {
	
	private RandomSimulationParsingSpinThread randomSpinThread;
	private GuidedSimulationParsingSpinThread guidedSpinThread;
	private InteractiveSimulationParsingSpinThread interactiveSpinThread;
	private ReplaySimulationParsingSpinThread replayThread;
	
	private MSCViewer editor;
	
	private int stepCounter=0;

	private String follow = null;
	private String ignore = null;
	private String renameMessages = null;
	private String virtualProcesses = null;
	private ArrayList<MSCProcessVirtual> virtualProcessList=new ArrayList<>();
	
	public MSCRefreshThread(RandomSimulationParsingSpinThread spinThread, MSCViewer editor){
		randomSpinThread = spinThread;
		this.editor = editor;
	}
	public MSCRefreshThread(GuidedSimulationParsingSpinThread spinThread, MSCViewer editor){
		guidedSpinThread = spinThread;
		this.editor = editor;
	}
	public MSCRefreshThread(InteractiveSimulationParsingSpinThread spinThread, MSCViewer editor){
		interactiveSpinThread = spinThread;
		this.editor = editor;
	}
	public MSCRefreshThread(ReplaySimulationParsingSpinThread replayThread, MSCViewer editor) {
		this.replayThread = replayThread;
		this.editor = editor;
	}
	
	@Override
	public void run() {
		// Runs until the simulation flag clears or the plugin is gone; each pass queues one redraw
		// on the UI thread.
		while(Activator.getDefault() != null && Activator.getDefault().simulation){
			// Counts queued refreshes, and is also advanced by incrementStepCounter, so both paths
			// move the message window.
			stepCounter++;
			Display display = PlatformUI.getWorkbench().getDisplay();
			
		    // asyncExec returns at once; redraws can pile up if one takes longer than the
		    // interval.
		    display.asyncExec(new MSCRefreshThreadClosure(this));
		    
		    try {
		    	IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		    	int timeout = store.getInt("integerMSCViewerRefreshInterval");
		    	// A zero or negative interval would make this loop spin without pause, so it is
		    	// held at 1 ms.
		    	if (timeout < 1) {
		    		timeout = 1;
		    	}
				sleep(timeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Only replay needs stopping here; the other sources end with the simulation itself.
		if(replayThread != null) {
			replayThread.stopThread();
		}
	}
	
	public void incrementStepCounter(){
		try {
    		// Only one constructor's source is non-null, so one of these calls runs per step.
    		if(randomSpinThread != null){
    			simulation(randomSpinThread.processList,randomSpinThread.messageList);
    		}
    		if(guidedSpinThread != null){
    			simulation(guidedSpinThread.processList,guidedSpinThread.messageList);
    		}
    		if(interactiveSpinThread != null){
    			simulation(interactiveSpinThread.processList,interactiveSpinThread.messageList);
    		}
    		if(replayThread != null) {
    			simulation(replayThread.processList, replayThread.messageList);
    		}
    		stepCounter++;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public int getStepCounter() {
		return stepCounter;
	}
	
	public void simulation(ArrayList<MSCProcessParsed> processList, ArrayList<MSCMessageParsed> messageList) throws InterruptedException{
		// stepCounter is also the number of raw messages to take; filtering happens after the cut,
		// so fewer than stepCounter may be shown.
		ArrayList<MSCMessageParsed> messagesToCounter = getMessagesToCounter(messageList,stepCounter);	
		messagesToCounter = renameMessages(messagesToCounter);
		// Joining is skipped for null or empty rules, so processes and endpoints pass through
		// unchanged.
		if(virtualProcesses != null && !virtualProcesses.equals("")) {
			processList = joinProcesses(processList);
			messagesToCounter = rewriteMessages(messagesToCounter, virtualProcesses);
		}
		// With no viewer the filtered result is built and then dropped.
		if(editor != null){
			editor.addToMSCDocument(processList,messagesToCounter);
		} 
	}
	
	private ArrayList<MSCMessageParsed> getMessagesToCounter(ArrayList<MSCMessageParsed> messageList, int messagesToShow){
		ArrayList<MSCMessageParsed> newMessageList = new ArrayList<>();
		
		// Clamped so a counter that runs ahead of the parsed messages never indexes past the list.
		if(messagesToShow > messageList.size()) messagesToShow = messageList.size();
		for (int i=0; i < messagesToShow; i++) {
			MSCMessageParsed message = messageList.get(i);
			if (isMessageAllowed(message.getMessage())) {
				newMessageList.add(message);
			}
		}
		return newMessageList;
	}
	
    private ArrayList<MSCMessageParsed> renameMessages(ArrayList<MSCMessageParsed> messageListToRename) {
    	if(renameMessages != null) {
			renameMessages = replaceMultiSpace(renameMessages);
			// Each rename is "old>new", letters and digits only, space-separated; any other
			// character leaves all names unchanged.
			Pattern pattern = Pattern.compile("^([a-zA-Z0-9]+[>][a-zA-Z0-9]+[ ]*)*$");
			Matcher matcher = pattern.matcher(renameMessages);
			if (matcher.matches() && renameMessages.length() > 0) {
				// A trailing space yields no empty part, since split drops trailing empty strings.
				String[] renamedMessagesSpace = renameMessages.split(" ");
				for(int i=0; i<renamedMessagesSpace.length; i++) {
					String[] messageToRename = renamedMessagesSpace[i].split(">");
					for(int j=0; j<messageListToRename.size(); j++) {
						MSCMessageParsed message = messageListToRename.get(j);
						if(messageToRename[0].equals(message.getMessage())) {
							// A new object replaces the entry so the name change does not touch
							// the source list.
							message = new MSCMessageParsed(messageToRename[1],message.getValue(),message.getFrom(),message.getTo(),message.getSendID(),message.getReceiveID());
							messageListToRename.set(j, message);
						}
					}
				}
				return messageListToRename;
			} else return messageListToRename;
		} else return messageListToRename;		
	}
	
	public void setIgnoreFollowMessages(String ignore,String follow,String rename,String process){
		this.ignore = ignore;
		this.follow = follow;
		this.renameMessages = rename;
		this.virtualProcesses = process;
	}
	
	private boolean isMessageAllowed(String messageName){
		boolean allowed = true;
		// ignore and follow must not be null; setIgnoreFollowMessages has to be called before the
		// first refresh.
		if(ignore.length()>0){
			String[] notAllowed = ignore.split(" ");
			for(int i=0; i<notAllowed.length; i++)
				if(notAllowed[i].compareTo(messageName)==0) {
					allowed = false;
					break;
				}
		} 
		// A non-empty follow list overrides ignore: only listed names pass, even one also in
		// ignore.
		if(follow.length()>0) {
			allowed = false;
			String[] onlyAllowed = follow.split(" ");
			for(int i=0; i<onlyAllowed.length; i++)
				if(onlyAllowed[i].compareTo(messageName)==0){
					allowed = true; 
					break;			
				}
		}
		return allowed;
	}
	
	private ArrayList<MSCProcessParsed> joinProcesses(ArrayList<MSCProcessParsed> processList) {
		// The list is rebuilt on every call; rewriteMessages then appends the same rules again, so
		// each id appears twice, and lookups rely on the first match.
		virtualProcessList=new ArrayList<MSCProcessVirtual>();
		ArrayList<MSCProcessParsed> newProcessList = new ArrayList<MSCProcessParsed>();
		if(virtualProcesses !=null) {		
			virtualProcesses = replaceMultiSpace(virtualProcesses);
			// Each rule is "id[,id...]>name"; the pattern lets only the last id before '>' be a
			// single character, so a rule such as "1,12>P" fails to match and joinProcesses
			// returns an empty list.
			Pattern pattern = Pattern.compile("^(([a-zA-Z0-9]+[,])*[a-zA-Z0-9][>][a-zA-Z0-9]+[ ]*)*$");
			Matcher matcher = pattern.matcher(virtualProcesses);
						
			// When the text does not match, every process disappears from the chart, not just the
			// bad rule.
			if (matcher.matches() && virtualProcesses.length() > 0) {
				String[] singleRule = virtualProcesses.split(" ");				
				for(int i=0; i<singleRule.length; i++) {
					String[] processesToVirtualString = singleRule[i].split(">")[0].split(",");
					String virtualName = singleRule[i].split(">")[1];
					for(int j=0; j<processesToVirtualString.length; j++) {
						MSCProcessVirtual virtualProcess = new MSCProcessVirtual(processesToVirtualString[j], virtualName);
						virtualProcessList.add(virtualProcess);
					}
				}	
				String processID= "";
				String processName = "";
				boolean  processIsInVirtual = false;
				for(int i=0; i<processList.size(); i++) {
					MSCProcessParsed processInProcessList = processList.get(i);
					processID = processInProcessList.getProcID();
					processName =  processInProcessList.getProcName();
					for(int j=0; j< virtualProcessList.size(); j++) {
						MSCProcessVirtual processInVirtualList = virtualProcessList.get(j);
						if(processID.equals(processInVirtualList.processID)) {
							processIsInVirtual = true;
							break;
						}
					}
					if(processIsInVirtual) {
						MSCProcessParsed newProcess = getNewProcess(processInProcessList);
						if(newProcess != null) {
							newProcessList.add(newProcess);	
						}
						// The flag must be reset here, or every later process would be treated as
						// virtual too.
						processIsInVirtual = false;
					} else {
						newProcessList.add(processInProcessList);
					}					
				}
				return newProcessList;
			}  else return newProcessList;
		} else {
			newProcessList = processList;
			return newProcessList;
		}
		
	}
	
	private MSCProcessParsed getNewProcess(MSCProcessParsed processInProcessList) {
		MSCProcessParsed newProcess=null;
		for(int i=0; i<virtualProcessList.size(); i++) {
			MSCProcessVirtual processInVirtualList = virtualProcessList.get(i);
			if(processInProcessList.getProcID().equals(processInVirtualList.processID) && processInVirtualList.used==false) {
				// The first process to meet a virtual name gives it the id of the first listed
				// member; useAll... marks every member as used so later members add no second
				// lifeline.
				newProcess = new MSCProcessParsed(useAllWithThatNameAndGetFirstID(processInVirtualList.virtualName),processInVirtualList.virtualName,"","",0);
				break;
			}			
		}
		return newProcess;
	}
	private String useAllWithThatNameAndGetFirstID(String name) {
		String firstID = "default";
		for(int i=0; i<virtualProcessList.size(); i++) {
			MSCProcessVirtual processInVirtualList = virtualProcessList.get(i);
			if(processInVirtualList.getVirtualProcessName().equals(name)) {
				if(firstID.equals("default")) {
					firstID = processInVirtualList.processID;
				}				
				processInVirtualList.used = true;
				virtualProcessList.set(i, processInVirtualList);
			}
		}
		return firstID;
	}
	private ArrayList<MSCMessageParsed> rewriteMessages(ArrayList<MSCMessageParsed> messageList, String virtualProcesses) {
		ArrayList<MSCMessageParsed> newMessageList = new ArrayList<MSCMessageParsed>();
		if(this.virtualProcesses!=null) {
			virtualProcesses = replaceMultiSpace(virtualProcesses);
			Pattern pattern = Pattern.compile("^(([a-zA-Z0-9]+[,])*[a-zA-Z0-9][>][a-zA-Z0-9]+[ ]*)*$");
			Matcher matcher = pattern.matcher(virtualProcesses);
			// The test and split use the cleaned parameter, but the null and length checks read
			// the field.
			if (this.virtualProcesses!=null && matcher.matches() && this.virtualProcesses.length() > 0) {
				String[] singleRule = virtualProcesses.split(" ");				
				for(int i=0; i<singleRule.length; i++) {
					String[] processesToVirtualString = singleRule[i].split(">")[0].split(",");
					String virtualName = singleRule[i].split(">")[1];
					for(int j=0; j<processesToVirtualString.length; j++) {
						MSCProcessVirtual virtualProcess = new MSCProcessVirtual(processesToVirtualString[j], virtualName);
						virtualProcessList.add(virtualProcess);
					}
				}
				for(int i=0; i<messageList.size(); i++) {
					MSCMessageParsed parsedMessage = messageList.get(i);
					if(parsedMessage!=null) {
						newMessageList.add(returnNewMessage(parsedMessage)); 
						}	
				}
				return newMessageList;
			}  else return newMessageList;
		} else {
			newMessageList = messageList;
			return newMessageList;
		}
	}
	private MSCMessageParsed returnNewMessage(MSCMessageParsed parsedMessage) {
		MSCMessageParsed newMessage = new MSCMessageParsed(parsedMessage.getMessage(),parsedMessage.getValue(),parsedMessage.getFrom(),parsedMessage.getTo(),parsedMessage.getSendID(),parsedMessage.getReceiveID());
		
		for(int i=0; i<virtualProcessList.size(); i++) {
			MSCProcessVirtual virtualProcess = virtualProcessList.get(i);			
			if(parsedMessage.getFrom().equals(virtualProcess.processID)) {
				for(int j=0; j<virtualProcessList.size(); j++) {
					MSCProcessVirtual virtualProcess2 = virtualProcessList.get(j);
					// The inner loop always stops at the first entry with that virtual name, so
					// every member's messages go to or from one shared lifeline id.
					if(virtualProcess.getVirtualProcessName().equals(virtualProcess2.getVirtualProcessName())) {
						newMessage.setFrom(virtualProcess2.getVirtualProcessID());
						break;
					}
				}
				
			}
			if(parsedMessage.getTo().equals(virtualProcess.processID)) {
				for(int j=0; j<virtualProcessList.size(); j++) {
					MSCProcessVirtual virtualProcess2 = virtualProcessList.get(j);
					if(virtualProcess.getVirtualProcessName().equals(virtualProcess2.getVirtualProcessName())) {
						newMessage.setTo(virtualProcess2.getVirtualProcessID());
						break;
					}
				}
			}
		}	
		return newMessage;
	}
	private String replaceMultiSpace(String _line) {
		// remove leading white space
		if (_line.startsWith(" ")) {
			// Leading spaces are dropped so split(" ") does not make an empty first rule.
			_line = _line.replaceFirst("[ ]+", "");
		}
		// change runs of spaces or tabs to a single white space
		_line = _line.replaceAll("([ ]+)|([\t]+)", " ");
		
		return _line;
	}
	
	static RandomSimulationParsingSpinThread access$0(MSCRefreshThread thread) {
		return thread.randomSpinThread;
	}
	
	static GuidedSimulationParsingSpinThread access$1(MSCRefreshThread thread) {
		return thread.guidedSpinThread;
	}
	
	static InteractiveSimulationParsingSpinThread access$2(MSCRefreshThread thread) {
		return thread.interactiveSpinThread;
	}
	
}
