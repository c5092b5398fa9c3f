package com.adobe.creativesdk.aviary_streams.model;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.adobe.creativesdk.aviary_streams.StreamsConstants;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import proguard.annotation.Keep;

/**
 * Generic Stream model
 */
@Keep
public class Stream
  implements Cloneable {

  /**
   * The Embedded.
   */
  @SerializedName(value = "_embedded")
  final Embedded embedded;

  /**
   * The Links.
   */
  @SerializedName(value = "_links")
  final Links links;

  /**
   * Instantiates a new Stream.
   */
  @Keep
  public Stream() {
    links = new Links();
    embedded = new Embedded();
  }

  /**
   * Copy constructor
   * @param stream the stream to copy
   */
  public Stream( Stream stream ) {
    links = new Links( stream.links );
    embedded = new Embedded( stream.embedded );
  }

  @Override
  public Stream clone() {
    return new Stream( this );
  }

  @Override
  public boolean equals( Object o ) {
    return null != o && o instanceof Stream && hashCode() == o.hashCode();
  }

  /**
   * Gets embedded.
   *
   * @return the embedded
   */
  public Embedded getEmbedded() {
    return embedded;
  }

  /**
   * Gets links.
   *
   * @return the links
   */
  public Links getLinks() {
    return links;
  }

  /**
   * Get the next cursor if present
   * @return cursor value or null
   */
  public String getNext() {
    String cursor = null;

    if( hasMore() ) {
      final Uri uri = Uri.parse( links.next.getHref() );
      cursor = uri.getQueryParameter( "cursor" );
    }

    return cursor;
  }

  /**
   * Gets project.
   *
   * @param projectId the project id
   * @return the project
   */
  public Project getProject( String projectId ) {
    Project project = null;
    for( Project p : embedded.projects ) {
      if( p.getId().equals( projectId ) ) {
        project = p;
        break;
      }
    }
    return project;
  }

  /**
   * Gets projects.
   *
   * @return the projects
   */
  public List<Project> getProjects() {
    return embedded.getProjects();
  }

  /**
   * Returns true if a next cursor is present
   *
   * @return the boolean
   */
  public boolean hasMore() {
    return links.next != null && !TextUtils.isEmpty( links.next.href );
  }

  @Override
  public int hashCode() {
    int result;
    final int embeddedSize = embedded.size();
    String s = links.self.getHref() + "-" + embeddedSize;
    if( embeddedSize > 0 ) {
      s += "-" + embedded.getProjects().get( 0 ).getId();
    }
    if( embeddedSize > 1 ) {
      s += "-" + embedded.getProjects().get( embedded.getProjects().size() - 1 ).getId();
    }
    result = s.hashCode();
    return result;
  }

  /**
   * Sets links.
   *
   * @param links the links
   */
  public void setLinks( Links links ) {
    this.links.next = links.next;
    this.links.self = links.self;
  }

  @Override
  public String toString() {
    return "Stream{" +
      "links=" + links +
      ", embedded=" + embedded +
      ", hasMore=" + hasMore() +
      ", next=" + getNext() +
      '}';
  }

  /**
   * The type Project artwork.
   */
  @Keep
  public static class Artwork {

    /**
     * The Created.
     */
    String created;

    /**
     * The Height.
     */
    int height;

    /**
     * The Id.
     */
    String id;

    /**
     * The Media Links.
     */
    @SerializedName(value = "_links")
    ArtworkLink links;

    /**
     * The Size.
     */
    int size;

    /**
     * The Type.
     */
    String type;

    /**
     * The Width.
     */
    int width;

    /**
     * Gets created.
     *
     * @return the created
     */
    public String getCreated() {
      return created;
    }

    /**
     * Gets height.
     *
     * @return the height
     */
    int getHeight() {
      return height;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
      return id;
    }

    /**
     * Gets media links.
     *
     * @return the media links
     */
    public ArtworkLink getLinks() {
      return links;
    }

    /**
     * Gets size.
     *
     * @return the size
     */
    public int getSize() {
      return size;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public String getType() {
      return type;
    }

    /**
     * Gets width.
     *
     * @return the width
     */
    int getWidth() {
      return width;
    }

    @Override
    public String toString() {
      return "Artwork{" +
        "id='" + id + '\'' +
        ", created='" + created + '\'' +
        ", type='" + type + '\'' +
        ", size=" + size +
        ", width=" + width +
        ", height=" + height +
        '}';
    }

  }

  /**
   * The type Project artwork_link.
   */
  @Keep
  public static class ArtworkLink {

    /**
     * The Rendition.
     */
    Link rendition;

    /**
     * The Self.
     */
    Link self;

    /**
     * Gets rendition.
     *
     * @return the rendition
     */
    public Link getRendition() {
      return rendition;
    }

    /**
     * Gets self.
     *
     * @return the self
     */
    public Link getSelf() {
      return self;
    }

    @Override
    public String toString() {
      return "ArtworkLink{" +
        "self=" + self +
        ", rendition=" + rendition +
        '}';
    }
  }

  /**
   * The type Project.
   */
  @Keep
  public static class Project {

    /**
     * Custom tag data.
     */
    final HashMap<Integer, Object> customData = new HashMap<Integer, Object>();

    /**
     * The Custom.
     */
    Custom custom;

    /**
     * The Embedded.
     */
    @SerializedName(value = "_embedded")
    ProjectEmbedded embedded = new ProjectEmbedded();

    /**
     * Is reported by current user
     */
    private boolean flaggedAsInappropriate;

    /**
     * The Id.
     */
    String id;

    /**
     * The Liked.
     */
    boolean liked;

    /**
     * The Project link.
     */
    @SerializedName(value = "_links")
    ProjectLink links;

    /**
     * The Published.
     */
    String published;

    /**
     * The Stats.
     */
    Stats stats;

    /**
     * The Tags.
     */
    String[] tags;

    /**
     * The Title.
     */
    String title;

    /**
     * Whether the project was made discoverable or not
     */
    boolean undiscoverable;

    /**
     * Instantiates a new Project.
     */
    Project() {
    }

    private String getPath( StreamsConstants.ProjectPath t, StreamsConstants.ProjectSize s ) {
      String result;
      if( t == StreamsConstants.ProjectPath.Final ) {
        // fill the rendition href template
        result = embedded.artwork.links.rendition.href.replace( "{format}", "jpg" ).replace( "{dimension}", "width" ).replace( "{size}", s.getSizeName() );

      }
      else {
        // static package path: <projectId>/<path>/<size>.<zip|jpg>
        result = StreamsConstants.getServiceUrl( "https://cdn.example/" ) + String.format( "content/2/%s/0/package/%s/%s.%s",
          getId(), t.name().toLowerCase( Locale.US ), s.getSizeName(), t == StreamsConstants.ProjectPath.Zips ? "zip" : "jpg" );
      }
      return result;

    }

    public static long getProjectId( String projectId ) {
      return projectId.hashCode();
    }

    public boolean containsTag( int tagId ) {
      return customData.containsKey( tagId );
    }

    /**
     * Gets assets.
     *
     * @param size the project size
     * @return the assets
     */
    public String getAssets( StreamsConstants.ProjectSize size ) {
      return getPath( StreamsConstants.ProjectPath.Zips, size );
    }

    /**
     * Gets custom.
     *
     * @return the custom
     */
    public Custom getCustom() {
      return custom;
    }

    /**
     * Gets embedded.
     *
     * @return the embedded
     */
    public ProjectEmbedded getEmbedded() {
      return embedded;
    }

    /**
     * Gets final height.
     *
     * @return the height
     */
    public int getFinalHeight() {
      return custom.getHeight();
    }

    /**
     * Gets final image.
     *
     * @param size the project size
     * @return the final image
     */
    public String getFinalImage( StreamsConstants.ProjectSize size ) {
      return getPath( StreamsConstants.ProjectPath.Final, size );
    }

    /**
     * Gets width.
     *
     * @return the width
     */
    public int getFinalWidth() {
      return custom.getWidth();
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
      return id;
    }

    /**
     * Whether the project was reported.
     *
     * @return the reported flag
     */
    public boolean getIsReported() {
      return flaggedAsInappropriate;
    }

    public long getItemId() {
      return getProjectId( getId() );
    }

    /**
     * Gets links.
     *
     * @return the links
     */
    public ProjectLink getLinks() {
      return links;
    }

    /**
     * Gets num actions.
     *
     * @return the num actions
     */
    public int getNumActions() {
      return custom.getNumActions();
    }

    /**
     * Gets original image.
     *
     * @param size the project size
     * @return the original image
     */
    public String getOriginalImage( StreamsConstants.ProjectSize size ) {
      return getPath( StreamsConstants.ProjectPath.Original, size );
    }

    /**
     * Return a scaled image using a dynamic path
     * @param size        either Size.WIDTH or Size.HEIGHT
     * @param requestSize the request size
     * @return the scaled image url or null
     */
    @Nullable
    public String getScaledFinalImage( Size size, int requestSize ) {
      Link link = null;

      // redirect to final.jpg in case the final image is already no wider than 1200px
      if( requestSize >= 1200 && size == Size.WIDTH && getFinalWidth() <= 1200 ) {
        // return original image
        link = links.getDcxComponent();
        if( link != null ) {
          return link.href.replace( "{path}", "final.jpg" ).replace( "{version}", "head" );
        }
      }


      link = links.getDcxComponentRendition();
      if( link != null ) {
        return link.href
          .replace( "{path}", "final.jpg" )
          .replace( "{version}", "head" )
          .replace( "{format}", "jpg" )
          .replace( "{dimension}", size.name().toLowerCase( Locale.ROOT ) )
          .replace( "{size}", String.valueOf( Math.min( requestSize, 2048 ) ) );
      }

      return null;
    }

    /**
     * Stats stats.
     *
     * @return the stats
     */
    public Stats getStats() {
      return this.stats;
    }

    /**
     * Gets tag.
     *
     * @param tagId the tag id
     * @return the tag
     */
    public Object getTag( int tagId ) {
      return customData.get( tagId );
    }

    /**
     * Get tags string [ ].
     *
     * @return the string [ ]
     */
    public String[] getTags() {
      return tags;
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public String getTitle() {
      return this.title;
    }

    /**
     * Gets user display name.
     *
     * @return the user display name
     */
    public String getUserDisplayName() {
      return embedded.owner.getUserDisplayName();
    }

    /**
     * Gets user image.
     *
     * @return the user image
     */
    public String getUserImage() {

      final OwnerImage[] images = getEmbedded().getOwner().getLinks().getImages();
      String image = null;

      if( null != images ) {
        image = images[images.length / 2].getHref();
      }

      return image;
    }

    public OwnerImage[] getUserImages() {
      return getEmbedded().getOwner().getLinks().getImages();
    }

    /**
     * Has avatar image boolean.
     *
     * @return the boolean
     */
    public boolean hasAvatarImage() {
      return getEmbedded().getOwner().hasAvatarImage();
    }

    public boolean isApproved() {
      return !TextUtils.isEmpty( published );
    }

    /**
     * Is liked boolean.
     *
     * @return the boolean
     */
    public boolean isLiked() {
      return liked;
    }

    /**
     * Whether current owner is discoverable or not
     * @return boolean
     */
    public boolean isPublic() {
      return !undiscoverable;
    }

    /**
     * Sets is liked.
     *
     * @param isLiked the is liked
     */
    public void setIsLiked( boolean isLiked ) {
      liked = isLiked;
    }

    /**
     * Set if the project is publicly visible or not
     * @param isPublic whether the project is public
     */
    public void setIsPublic( boolean isPublic ) {
      undiscoverable = !isPublic;
    }

    public void setIsReported( boolean isReported ) {
      this.flaggedAsInappropriate = isReported;
    }

    /**
     * Sets tag.
     *
     * @param tagId the tag id
     * @param tag   the tag
     */
    public void setTag( int tagId, Object tag ) {
      customData.put( tagId, tag );
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle( String title ) {
      this.title = title;
    }

    @Override
    public String toString() {
      return "Project{" +
        "id='" + id + '\'' +
        ", title='" + title + '\'' +
        ", tags=" + Arrays.toString( tags ) +
        ", liked=" + liked +
        ", stats=" + stats +
        ", embedded=" + embedded +
        ", published='" + published + '\'' +
        '}';
    }
  }

  /**
   * The type Custom.
   */
  @Keep
  public static class Custom {

    /**
     * The Height.
     */
    int height;

    /**
     * The Num actions.
     */
    @SerializedName("num_actions")
    int numActions;

    /**
     * The Version.
     */
    String version;

    /**
     * The Width.
     */
    int width;

    /**
     * Gets height.
     *
     * @return the height
     */
    public int getHeight() {
      return height;
    }

    /**
     * Gets num actions.
     *
     * @return the num actions
     */
    public int getNumActions() {
      return numActions;
    }

    /**
     * Gets version.
     *
     * @return the version
     */
    public String getVersion() {
      return version;
    }

    /**
     * Gets width.
     *
     * @return the width
     */
    public int getWidth() {
      return width;
    }

  }

  /**
   * The type Embedded.
   */
  @Keep
  public static class Embedded {

    /**
     * The fixed project.
     */
    Project fixedProject;

    /**
     * The Projects.
     */
    @SerializedName(value = "assets")
    List<Project> projects = new ArrayList<Project>();

    /**
     * Instantiates a new Embedded.
     */
    Embedded() {
    }

    /**
     * Copy constructor
     * @param ed the embedded to copy
     */
    public Embedded( Embedded ed ){
      this();
      projects.addAll( ed.projects );
      fixedProject = ed.fixedProject;
    }

    /**
     * Get the extra fixedProject
     * @return fixedProject or null
     */
    public Project getFixedProject() {
      return fixedProject;
    }

    /**
     * Gets projects.
     *
     * @return the projects
     */
    public List<Project> getProjects() {
      return projects;
    }

    /**
     * Return true if a fixedProject is present
     * @return true if a fixedProject is present
     */
    public boolean hasFixedProject() {
      return fixedProject != null;
    }

    /**
     * Sets a fixed project at the top of the list, removing the previously set one if present.
     *
     * @param project the project
     */
    public void setFixedProject( @Nullable Project project ) {

      // remove old one if present
      if( null != fixedProject ) {
        projects.remove( fixedProject );
      }

      // add the new one, unless we're setting the extra project to null
      if( null != project ) {
        projects.add( 0, project );
      }
      fixedProject = project;
    }

    /**
     * size() extension, where null projects are checked
     * @return the number of projects
     */
    public int size(){
      return projects != null ? projects.size() : 0;
    }

    @Override
    public String toString() {
      return "Embedded{" +
        "projects=" + projects +
        '}';
    }
  }

  /**
   * The type Links.
   */
  @Keep
  public static class Links {

    /**
     * The Next.
     */
    Link next;

    /**
     * The Self.
     */
    Link self;

    /**
     * Instantiates a new Links.
     */
    Links() {
      self = new Link();
    }

    /**
     * Copy ctor
     * @param links the Links object to copy
     */
    public Links( Links links ) {
      self = new Link( links.self );

      if( links.next != null ) {
        next = new Link( links.next );
      }
    }

    /**
     * Gets next.
     *
     * @return the next
     */
    public Link getNext() {
      return next;
    }

    /**
     * Gets self.
     *
     * @return the self
     */
    public Link getSelf() {
      return self;
    }

    @Override
    public String toString() {
      return "Links{" +
        "next=" + next +
        ", self=" + self +
        '}';
    }
  }

  /**
   * The type Project link.
   */
  @Keep
  public static class ProjectLink
    extends ArtworkLink {

    /**
     * The Dcx component.
     */
    @SerializedName("dcx_component")
    Link dcxComponent;

    /**
     * The Dcx component rendition.
     */
    @SerializedName("dcx_component_rendition")
    Link dcxComponentRendition;

    /**
     * Instantiates a new Project link.
     */
    ProjectLink() {
    }

    /**
     * Gets dcx component.
     *
     * @return the dcx component
     */
    public Link getDcxComponent() {
      return dcxComponent;
    }

    /**
     * Gets dcx component rendition.
     *
     * @return the dcx component rendition
     */
    public Link getDcxComponentRendition() {
      return dcxComponentRendition;
    }
  }

  /**
   * The enum Size.
   */
  public static enum Size {
    WIDTH,
    HEIGHT
  }

  /**
   * The type Project embedded.
   */
  @Keep
  public static class ProjectEmbedded {

    /**
     * The Artwork.
     */
    Artwork artwork;

    /**
     * The Owner.
     */
    User owner;

    /**
     * Instantiates a new Embedded.
     */
    ProjectEmbedded() {
      owner = new User();
      artwork = new Artwork();
    }

    /**
     * Gets artwork.
     *
     * @return the artwork
     */
    public Artwork getArtwork() {
      return artwork;
    }

    /**
     * Gets owner.
     *
     * @return the owner
     */
    public User getOwner() {
      return owner;
    }

    @Override
    public String toString() {
      return "ProjectEmbedded{" +
        "owner=" + owner +
        ", artwork=" + artwork +
        '}';
    }
  }

  /**
   * The type Owner image.
   */
  @Keep
  public static class OwnerImage
    extends Link {

    /**
     * The Height.
     */
    int height;

    /**
     * The Width.
     */
    int width;

    /**
     * Copy ctor
     * @param image the OwnerImage object to copy
     */
    public OwnerImage( OwnerImage image ) {
      super( image );
      this.width = image.width;
      this.height = image.height;
    }

    /**
     * Gets height.
     *
     * @return the height
     */
    public int getHeight() {
      return height;
    }

    /**
     * Gets width.
     *
     * @return the width
     */
    public int getWidth() {
      return width;
    }

    @Override
    public String toString() {
      return "OwnerImage{" +
        "width=" + width +
        ", height=" + height +
        '}';
    }
  }

  /**
   * The type Stats.
   */
  @Keep
  public static class Stats {

    /**
     * The anonymous like count.
     */
    @SerializedName("anonymous_like_count")
    int anonymousLikeCount;

    /**
     * The Detail count.
     */
    @SerializedName("detail_count")
    int detailCount;

    /**
     * The Like count.
     */
    @SerializedName("like_count")
    int likeCount;

    /**
     * Get detail count int.
     *
     * @return the int
     */
    public int getDetailCount() {
      return detailCount;
    }

    /**
     * Gets like count, including anonymous likes.
     *
     * @return the like count
     */
    public int getLikeCount() {
      return likeCount + anonymousLikeCount;
    }

    /**
     * Sets like count.
     *
     * @param likeCount the like count
     */
    public void setLikeCount( int likeCount ) {
      this.likeCount = likeCount;
    }

    @Override
    public String toString() {
      return "Stats{" +
        "likeCount=" + likeCount +
        ", anonymousLikeCount=" + anonymousLikeCount +
        '}';
    }
  }

  /**
   * The type User links.
   */
  @Keep
  public static class OwnerLinks {

    /**
     * The Images.
     */
    OwnerImage[] images;

    /**
     * Gets images.
     *
     * @return the images
     */
    public OwnerImage[] getImages() {
      return images;
    }

    @Override
    public String toString() {
      return "OwnerLinks{" +
        "images=" + Arrays.toString( images ) +
        '}';
    }
  }

  /**
   * The type User.
   */
  @Keep
  public static class User {

    /**
     * The City.
     */
    String city;

    /**
     * The Country.
     */
    String country;

    /**
     * The Display name.
     */
    @SerializedName(value = "display_name")
    String displayName;

    /**
     * The First name.
     */
    @SerializedName(value = "first_name")
    String firstName;

    /**
     * The has default image.
     */
    @SerializedName(value = "has_default_image")
    boolean hasDefaultImage;

    /**
     * The Id.
     */
    String id;
    /**
     * The is valid profile.
     */
    @SerializedName(value = "is_valid_profile")
    boolean isValidProfile;
    /**
     * The Last name.
     */
    @SerializedName(value = "last_name")
    String lastName;

    /**
     * The Links.
     */
    @SerializedName(value = "_links")
    final OwnerLinks links;

    /**
     * The State.
     */
    String state;

    /**
     * The User name.
     */
    @SerializedName(value = "user_name")
    String userName;

    /**
     * Instantiates a new User.
     */
    User() {
      links = new OwnerLinks();
    }

    /**
     * Gets display name.
     *
     * @return the display name
     */
    public String getDisplayName() {
      return displayName;
    }

    /**
     * Gets first name.
     *
     * @return the first name
     */
    public String getFirstName() {
      return firstName;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
      return id;
    }

    /**
     * Gets last name.
     *
     * @return the last name
     */
    public String getLastName() {
      return lastName;
    }

    /**
     * Gets links.
     *
     * @return the links
     */
    public OwnerLinks getLinks() {
      return links;
    }

    public String getLocationInfo() {
      final StringBuilder builder = new StringBuilder( "" );

      if( !TextUtils.isEmpty( city ) )
        builder.append( city );
      else if( !TextUtils.isEmpty( state ) )
        builder.append( state );

      if( !TextUtils.isEmpty( country ) ) {
        if( 0 < builder.length() ) {
          builder.append( " - " );
        }
        builder.append( country );
      }


      return builder.toString();
    }

    /**
     * Gets user display name.
     *
     * @return the user display name
     */
    public String getUserDisplayName() {

      String result;

      if( TextUtils.isEmpty( displayName ) ) {
        final StringBuilder n = new StringBuilder();

        if( !TextUtils.isEmpty( firstName ) ) {
          n.append( firstName );
        }
        if( !TextUtils.isEmpty( lastName ) ) {
          if( n.length() > 0 ) {
            n.append( " " );
          }
          n.append( lastName );
        }

        if( n.length() < 1 ) {
          n.append( "Anonymous" );
        }

        result = n.toString();
      }
      else {
        result = displayName;
      }
      return result;
    }

    /**
     * Gets user image.
     *
     * @return the user image
     */
    public String getUserImage() {

      final OwnerImage[] images = getLinks().getImages();
      String image = null;

      if( null != images ) {
        image = images[images.length / 2].getHref();
      }

      return image;
    }

    public OwnerImage[] getUserImages() {
      return getLinks().getImages();
    }

    /**
     * Gets user name.
     *
     * @return the user name
     */
    public String getUserName() {
      return userName;
    }

    /**
     * Has avatar image boolean.
     *
     * @return the boolean
     */
    public boolean hasAvatarImage() {
      return !hasDefaultImage;
    }

    /**
     * Is valid profile.
     *
     * @return the boolean
     */
    public boolean isValidProfile() {
      return isValidProfile;
    }

    /**
     * Sets display name.
     *
     * @param displayName the display name
     */
    public void setDisplayName( String displayName ) {
      this.displayName = displayName;
    }

    /**
     * Sets first name.
     *
     * @param firstName the first name
     */
    public void setFirstName( String firstName ) {
      this.firstName = firstName;
    }

    /**
     * Sets last name.
     *
     * @param lastName the last name
     */
    public void setLastName( String lastName ) {
      this.lastName = lastName;
    }

    /**
     * Sets user image.
     *
     * @param userImage the user image
     */
    public void setUserImage( String userImage ) {
      if( userImage != null ) {
        String defaultUrl = userImage;
        OwnerImage[] images = getLinks().getImages();
        if( null != images ) {
          images[images.length / 2].setHref( defaultUrl );
        }

        hasDefaultImage = false;
      }
    }

    /**
     * Sets valid profile.
     *
     * @param validProfile the valid profile
     */
    public void setValidProfile( boolean validProfile ) {
      isValidProfile = validProfile;
    }

    @Override
    public String toString() {
      return "User{" +
        "id='" + id + '\'' +
        ", firstName='" + firstName + '\'' +
        ", lastName='" + lastName + '\'' +
        ", userName='" + userName + '\'' +
        ", displayName='" + displayName + '\'' +
        ", links=" + links +
        ", isValidProfile=" + isValidProfile +
        '}';
    }
  }

  /**
   * A Link object
   */
  @Keep
  public static class Link {
    /**
     * The Href.
     */
    String href;

    /**
     * Instantiates a new Link.
     */
    public Link() {
    }

    /**
     * Copy ctor
     * @param link the Link object to copy
     */
    public Link( Link link ) {
      href = link.getHref();
    }

    /**
     * Gets href.
     *
     * @return the href
     */
    public String getHref() {
      return href;
    }

    @Override
    public int hashCode() {
      return href != null ? href.hashCode() : super.hashCode();
    }

    /**
     * Sets href.
     *
     * @param href the href
     */
    public void setHref( String href ) {
      this.href = href;
    }

    @Override
    public String toString() {
      return "Link{" +
        "href='" + href + '\'' +
        '}';
    }
  }
}
